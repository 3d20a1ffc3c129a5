/*
 * Shortens stack traces longer than maxFrames by dropping middle frames, keeping the first and
 * last ones. Shorter traces come back as the same array.
 */
package garteto;

public class StackTraceTrimmer
    implements StackTraceFilter
{
    public final int maxFrames;

    public StackTraceTrimmer(int maxFrames)
    {
        this.maxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] stackTrace)
    {
        int stackTraceLength = stackTrace.length;

        if (stackTraceLength <= maxFrames)
        {
            return stackTrace;
        }

        // Truncate the stack in the middle, keeping frames from both the start and the end.
        int maxFramesHalf = maxFrames / 2;
        // Odd limits favour the start: with maxFrames 5, a 10-frame trace keeps indices 0–2 and
        // 8–9.
        int maxFramesEnd = maxFrames - maxFramesHalf;
        StackTraceElement[] newStackTrace = new StackTraceElement[maxFrames];
        System.arraycopy(stackTrace, 0, newStackTrace, 0, maxFramesEnd);
        System.arraycopy(stackTrace, stackTraceLength - maxFramesHalf, newStackTrace, maxFramesEnd, maxFramesHalf);
        return newStackTrace;
    }
}
