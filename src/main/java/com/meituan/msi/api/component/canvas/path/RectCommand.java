/*
 * Adds a closed rectangle from x, y, width and height, turning width and height into right and
 * bottom edges.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DoubleArrays;

/** 添加矩形 {@link Path#addRect} */
public class RectCommand implements PathCommand {

  @Override
  public String getMethod() {
    return "rect";
  }

  @Override
  public boolean draw(Path path, double[] args) {
    if (path == null) {
      return false;
    }
    if (args == null || args.length < 4) {
      return false;
    }
    float x = DoubleArrays.getFloat(args, 0);
    float y = DoubleArrays.getFloat(args, 1);
    // With x 10 and width 5 the right edge is 15. The rectangle is its own clockwise contour,
    // separate from the current point.
    path.addRect(
        x,
        y,
        x + DoubleArrays.getFloat(args, 2),
        y + DoubleArrays.getFloat(args, 3),
        Path.Direction.CW);
    return true;
  }
}
