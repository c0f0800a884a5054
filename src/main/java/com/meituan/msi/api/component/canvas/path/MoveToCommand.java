/*
 * Starts a new contour at (args[0], args[1]). A null path or fewer than two values returns false.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DoubleArrays;

/** 移动起点 {@link Path#moveTo} */
public class MoveToCommand implements PathCommand {

  @Override
  public String getMethod() {
    return "moveTo";
  }

  @Override
  public boolean draw(Path path, double[] args) {
    if (path == null) {
      return false;
    }
    if (args == null || args.length < 2) {
      return false;
    }
    // Later lineTo, curve and arc steps continue from this point.
    path.moveTo(DoubleArrays.getFloat(args, 0), DoubleArrays.getFloat(args, 1));
    return true;
  }
}
