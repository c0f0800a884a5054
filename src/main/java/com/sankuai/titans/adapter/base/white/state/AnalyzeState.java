/*
 * Scores the captured bitmap: it checks that the bitmap exists and is at least 5 pixels per side,
 * picks the whole bitmap or the scaled visible rect, counts uniform blocks with PixelChecker and
 * records the counts and ratio as tags. A ratio at or above the environment threshold sets the
 * result to true. It then advances at once, to CanceledState if anything cancelled, otherwise to
 * FinishState.
 */
package com.sankuai.titans.adapter.base.white.state;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.sankuai.titans.adapter.base.white.WhiteScreenMonitor;

public class AnalyzeState extends AbstractState {


    protected AnalyzeState(StateMachine context) {
        super(context);
    }

    @Override
    public void enter(@NonNull WhiteScreenMonitor monitor) {
        super.enter(monitor);
        Bitmap bitmap = context.getBitmap();
        if (bitmap == null) {
            context.cancel(null, "no screenshot available");
        } else if (bitmap.getWidth() < 5 || bitmap.getHeight() < 5) {
            context.cancel(null, "invalid bitmap");
        } else if (!context.isCanceled()) {
            // 是否需要分析局部区域 start
            PixelChecker.Result2 result = null;
            // 默认不调用的
            Rect visibleRect = monitor.getEnvironment().getVisibleRect();
            if (visibleRect == null) {
                // 全局分析
                result = PixelChecker.countWhiteBlocks(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), monitor.getLogger());
            } else {
                // 局部分析
                Pair<Float, Float> scale = monitor.getEnvironment().getScale();
                float x = scale.first;
                float y = scale.second;

                // 在这里要把 视图和位图相对的裁剪区域转换！！！
                Rect ang = new Rect();
                // View coordinates times the bitmap scale. Example: scale 0.5 and visible rect
                // (0,200,1080,1920) give (0,100,540,960); PixelChecker falls back to the whole
                // bitmap if this lies outside it.
                ang.left = (int) (visibleRect.left * x);
                ang.right = (int) (visibleRect.right * x);
                ang.top = (int) (visibleRect.top * y);
                ang.bottom = (int) (visibleRect.bottom * y);

                // 分析指定矩形
                result = PixelChecker.countWhiteBlocks(bitmap, ang, monitor.getLogger());
            }

            // 局部区域 end
            bitmap.recycle();
            monitor.putTag("snapshotScreen", true);
            // Zero blocks means the area was too thin to split, so no ratio exists.
            if (result.totalCount == 0) {
                monitor.cancel(null, "invalid screenshot");
            } else {
                monitor.putTag("whiteCount", result.whiteCount);
                monitor.putTag("totalCount", result.totalCount);
                monitor.putTag("whiteRatio", result.whiteRatio);
                // Example: 12 uniform blocks of 15 give 0.8, which counts as white for any
                // threshold of 0.8 or lower.
                if (result.whiteRatio >= monitor.getEnvironment().getWhiteRatioThreshold()) {
                    context.setResult(true);
                } else {
                    context.setResult(false);
                }
            }
        }
        // Runs on every path, cancels included, so the machine always moves on from this state.
        context.advance();
    }

    @NonNull
    @Override
    public State nextState(@NonNull WhiteScreenMonitor monitor) {
        return context.isCanceled() ? new CanceledState(context) : new FinishState(context);
    }

    @Override
    public int getState() {
        return StateMachine.STATE_ANALYZE_BITMAP;
    }
}
