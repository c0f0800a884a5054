/*
 * Appends a cubic Bézier curve from the current point, reading control points (0,1) and (2,3) and
 * the end point (4,5) from the arguments.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.meituan.msi.util.DoubleArrays;

/** 添加三次贝塞尔曲线 {@link Path#cubicTo} */
public class BezierCurveCommand implements PathCommand {

  @Override
  public String getMethod() {
    return "bezierCurveTo";
  }

  @Override
  public boolean draw(Path path, double[] args) {
    if (path == null) {
      return false;
    }
    // At least six values are needed; with fewer, the path is left unchanged and false is
    // returned.
    if (args == null || args.length < 6) {
      return false;
    }
    path.cubicTo(
        DoubleArrays.getFloat(args, 0),
        DoubleArrays.getFloat(args, 1),
        DoubleArrays.getFloat(args, 2),
        DoubleArrays.getFloat(args, 3),
        DoubleArrays.getFloat(args, 4),
        DoubleArrays.getFloat(args, 5));
    return true;
  }
}
