/*
 * Turns a list of named drawing steps into one Android Path. Each step's method name picks a
 * PathCommand from a map filled in the constructor. Its JSON data becomes a double array, and the
 * command draws onto the shared Path in list order.
 */
package com.meituan.msi.api.component.canvas.path;

import android.graphics.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.meituan.msi.api.component.canvas.bean.RendParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasPathBuilder {
    private Map<String, PathCommand> commands = new HashMap<>();

    /**
     * DEFAULT is a shared instance; its map is filled only in the constructor.
     */
    public static CanvasPathBuilder DEFAULT = new CanvasPathBuilder();

    public CanvasPathBuilder() {
        registerCommand(new MoveToCommand());
        registerCommand(new ClosePathCommand());
        registerCommand(new LineToCommand());
        registerCommand(new QuadraticCurveCommand());
        registerCommand(new BezierCurveCommand());
        registerCommand(new ArcCommand());
        registerCommand(new ArcToCommand());
        registerCommand(new RectCommand());
    }

    private void registerCommand(PathCommand command) {
        // Commands are keyed by getMethod, so a later command with the same name would replace an
        // earlier one.
        commands.put(command.getMethod(), command);
    }

    public final Path buildPath(List<RendParam> rendParams) {
        final Path path = new Path();
        // A null or empty list yields an empty Path rather than null.
        if (rendParams == null || rendParams.size() == 0) {
            return path;
        }
        for (RendParam rendParam : rendParams) {
            if (rendParam == null) {
                continue;
            }
            PathCommand command = commands.get(rendParam.method);
            if (command == null) {
                continue;
            }
            // Data that is missing or not an array leaves args null, and every command then
            // declines to draw.
            double[] args = null;
            JsonArray array = rendParam.data != null && rendParam.data.isJsonArray()
                    ? rendParam.data.getAsJsonArray() : null;
            if (array != null) {
                // The array is sized to the full element count, but i advances only for numbers
                // and booleans. Skipped items therefore leave zeros at the end: [1, "a", 3]
                // becomes [1, 3, 0].
                args = new double[array.size()];
                int i = 0;
                for (JsonElement item : array) {
                    if (item instanceof JsonPrimitive) {
                        JsonPrimitive itemPrimitive = (JsonPrimitive) item;
                        if (itemPrimitive.isNumber()) {
                            args[i++] = item.getAsDouble();
                            continue;
                        }
                        if (itemPrimitive.isBoolean()) {
                            // 布尔值：true 记为 2.0，false 记为 0.0
                            args[i++] = itemPrimitive.getAsBoolean() ? 2.0D : 0D;
                        }
                    }
                }
            }
            // The draw result is ignored, so a step with bad arguments just adds nothing and later
            // steps still run.
            command.draw(path, args);
        }
        return path;
    }
}
