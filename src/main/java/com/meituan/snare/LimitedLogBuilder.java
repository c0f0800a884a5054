/*
 * Collects log text while capping how many lines are kept and reporting how many were dropped;
 * neither append method adds a line break itself.
 */
package com.meituan.snare;

class LimitedLogBuilder {
    private int lineCount = 0;
    private final StringBuilder buffer = new StringBuilder();
    private final int maxLines;

    public LimitedLogBuilder(final int maxLines) {
        this.maxLines = maxLines;
    }

    public LimitedLogBuilder append(String str) {
        // Plain appends stop once maxLines lines have been counted and never raise the count.
        if (lineCount < maxLines) {
            buffer.append(str);
        }
        return this;
    }

    public LimitedLogBuilder appendLine(String str) {
        // The count rises before the check, so the first maxLines lines are stored.
        lineCount++;
        if (lineCount <= maxLines) {
            buffer.append(str);
        }
        return this;
    }

    public int length() {
        return buffer.length();
    }

    @Override
    public String toString() {
        if (lineCount <= maxLines) {
            return buffer.toString();
        }

        // Example: maxLines 2 and three appendLine calls keep two lines and add a note that 1 line
        // was folded.
        final StringBuilder sb = new StringBuilder();
        sb.append(buffer.toString())
                .append("\n")
                .append("..... (has ")
                .append((lineCount - maxLines))
                .append(" lines fold) ....");
        return sb.toString();
    }
}
