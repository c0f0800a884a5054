/*
 * Appends a quadratic Bézier curve from the current point, with the control point at indices 0 and
 * 1 and the end point at 2 and 3.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DoubleArrays;

/** 添加二次贝塞尔曲线 {@link Path#quadTo} */
public class QuadraticCurveCommand implements PathCommand {

  @Override
  public String getMethod() {
    return "quadraticCurveTo";
  }

  @Override
  public boolean draw(Path path, double[] args) {
    if (path == null) {
      return false;
    }
    // Four values are required; with fewer, false is returned and nothing is drawn.
    if (args == null || args.length < 4) {
      return false;
    }
    path.quadTo(
        DoubleArrays.getFloat(args, 0),
        DoubleArrays.getFloat(args, 1),
        DoubleArrays.getFloat(args, 2),
        DoubleArrays.getFloat(args, 3));
    return true;
  }
}
