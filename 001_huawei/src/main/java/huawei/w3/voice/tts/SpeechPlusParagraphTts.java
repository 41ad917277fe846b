/*
 * Reads a ParagraphText aloud one paragraph at a time through a SpeechPlusTts, moving on
 * automatically when a paragraph finishes and letting callers step back, step forward or jump to a
 * percentage of the whole text. Synthesizer callbacks are turned into Messages on mHandler, which
 * calls the ParagraghTtsListener on the thread that built this object. currentParagraphIndex and
 * currentParagraphPlayStartIndex are shared by playback, navigation and the progress maths.
 * Overall progress and elapsed seconds come from the characters before the current paragraph plus
 * the spoken share of the current one.
 */
package huawei.w3.voice.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import huawei.w3.voice.tts.base.IParagraphTts;
import huawei.w3.voice.tts.base.ParagraghTtsListener;
import huawei.w3.voice.tts.base.TtsListener;
import huawei.w3.voice.tts.model.ParagraphText;

public class SpeechPlusParagraphTts implements IParagraphTts
{
    /**
     * These are the Message.what codes that mHandler maps one to one onto listener calls. Being
     * final with constant initialisers, they can serve as case labels.
     */
    public final int WHAT_START = 0;
    public final int WHAT_PAUSE = 1;
    public final int WHAT_RESUME = 2;
    public final int WHAT_STOP = 3;
    public final int WHAT_PROGRESS = 4;
    public final int WHAT_TIME = 5;
    public final int WHAT_COMPLETE = 6;
    public final int WHAT_PARAGRAPH = 7;
    public final int WHAT_ERROR = 8;
    private final String tag = "SpeechPlusParagraphTts";
    private Context context;
    private String[] paragraphs;
    /**
     * Index into paragraphs of the paragraph being spoken; start and stop reset it to 0.
     */
    private int currentParagraphIndex;
    /**
     * Character offset inside the current paragraph where playback began. It is non-zero only
     * after goToProgress lands mid-paragraph, and sendProgressMessage uses it to count the skipped
     * characters.
     */
    private int currentParagraphPlayStartIndex;
    private ParagraphText paragraphText;
    private SpeechPlusTts speechPlusTts;
    private ParagraghTtsListener paragraghTtsListener;

    public SpeechPlusParagraphTts(ParagraphText text, ParagraghTtsListener paragraghTtsListener)
    {
        this.paragraphText = text;
        this.paragraghTtsListener = paragraghTtsListener;
        init();
    }

    public void init()
    {
        this.context = paragraphText.getContext();
        paragraphs = paragraphText.getParagraphs();
        currentParagraphIndex = 0;
        currentParagraphPlayStartIndex = 0;
        initTts();
    }

    private void initTts()
    {
        TtsListener ttsListener = new TtsListener()
        {
            @Override
            public void onStop()
            {
            }

            @Override
            public void onResume()
            {
                Message.obtain(mHandler, WHAT_RESUME).sendToTarget();
            }

            @Override
            public void onProgress(int progress)
            {
                sendProgressMessage(progress);
            }

            @Override
            public void onPause()
            {
                Message.obtain(mHandler, WHAT_PAUSE).sendToTarget();
            }

            @Override
            public void onPaly()
            {
                Message.obtain(mHandler, WHAT_START).sendToTarget();
                // Also reports which paragraph is playing and how many there are, as arg1 and
                // arg2.
                Message.obtain(mHandler, WHAT_PARAGRAPH, currentParagraphIndex, paragraphs.length).sendToTarget();
            }

            @Override
            public void onComplete()
            {
                Log.i(tag, "speechPlusTts.onComplete");
                // On the last paragraph, stop first rewinds the index and sends WHAT_STOP, then
                // full progress, elapsed time equal to total time, and completion follow.
                // Otherwise the next paragraph starts at once.
                if (currentParagraphIndex >= paragraphs.length - 1)
                {
                    stop();
                    Message.obtain(mHandler, WHAT_PROGRESS, 100, 0).sendToTarget();
                    int time = (int) (paragraphText.getTextLengthWithoutDelimiter() / speechPlusTts.getPlaySpeed() + 0.5);
                    Message.obtain(mHandler, WHAT_TIME, time, time).sendToTarget();
                    Message.obtain(mHandler, WHAT_COMPLETE).sendToTarget();
                }
                else
                {
                    goToNextParagraph();
                }
            }

            @Override
            public void onError()
            {
                Message.obtain(mHandler, WHAT_ERROR).sendToTarget();
            }
        };
        speechPlusTts = new SpeechPlusTts(context, ttsListener);
    }

    /**
     * Works in hundredths of a character so integer maths keeps precision. Example: paragraphs of
     * 4 and 6 characters, total length 10, second paragraph at 50%: 6 × 50 = 300, plus 4 × 100
     * gives 700, so overall progress is 700 / 10 = 70. At 4.25 characters per second, elapsed time
     * is 700 / 425 = 1 second and total time is 10 / 4.25 + 0.5 = 2.85, truncated to 2.
     */
    private void sendProgressMessage(int progress)
    {
        int paragraphLength = paragraphs[currentParagraphIndex].length();
        //当前语音段的进度
        int currentParagraphProgress = paragraphLength * progress;
        //若不是从头开始播放，则重新计算进度(如：语音按照百分比播放)
        if (currentParagraphPlayStartIndex != 0)
        {
            // Started at offset 2 of a 6-character paragraph, 50% of the remaining 4 gives 200,
            // and the 2 skipped characters add 200, so this paragraph counts as 400.
            paragraphLength = paragraphLength - currentParagraphPlayStartIndex;
            currentParagraphProgress = paragraphLength * progress;
            currentParagraphProgress += currentParagraphPlayStartIndex * 100;
        }
        //总的文本进度
        int textProgress = currentParagraphProgress + getTextLengthBeforeCurrentParagraph() * 100;
        //总进度
        progress = textProgress / (paragraphText.getTextLengthWithoutDelimiter());
        //当前播放时间
        int currentTime = (int) (textProgress / (speechPlusTts.getPlaySpeed() * 100));
        //总时间
        int time = (int) (paragraphText.getTextLengthWithoutDelimiter() / speechPlusTts.getPlaySpeed() + 0.5);

        // arg1 carries the overall percent; the time message carries elapsed and total seconds.
        Message.obtain(mHandler, WHAT_PROGRESS, progress, 0).sendToTarget();
        Message.obtain(mHandler, WHAT_TIME, currentTime, time).sendToTarget();
    }

    /**
     * Sum of the lengths of all paragraphs before the current one; 0 for the first paragraph.
     */
    private int getTextLengthBeforeCurrentParagraph()
    {
        int length = 0;
        for (int i = 0; i < currentParagraphIndex; i++)
        {
            length += paragraphs[i].length();
        }
        return length;
    }

    private void playCurrentParagraph()
    {
        Log.i(tag, "play paragraph " + currentParagraphIndex);
        // Clears any mid-paragraph offset so progress counts this paragraph from its start, and
        // zero progress is reported before speaking begins.
        currentParagraphPlayStartIndex = 0;
        Message.obtain(mHandler, WHAT_PARAGRAPH, currentParagraphIndex, paragraphs.length).sendToTarget();
        sendProgressMessage(0);
        speechPlusTts.play(paragraphs[currentParagraphIndex]);
    }

    @Override
    public void start()
    {
        // With nothing to read, the listener is told at once that playback completed, and the
        // synthesizer is never called.
        if (paragraphs == null || paragraphs.length == 0)
        {
            Message.obtain(mHandler, WHAT_COMPLETE).sendToTarget();
            return;
        }
        Log.i(tag, "start speechPlusTts");
        currentParagraphIndex = 0;
        playCurrentParagraph();
        Message.obtain(mHandler, WHAT_START).sendToTarget();
    }

    @Override
    public void puase()
    {
        speechPlusTts.puase();
    }

    @Override
    public void resume()
    {
        speechPlusTts.resume();
    }

    @Override
    public void stop()
    {
        // Rewinds to the first paragraph before stopping the synthesizer, then the listener
        // receives onStop.
        currentParagraphIndex = 0;
        speechPlusTts.stop();
        Message.obtain(mHandler, WHAT_STOP).sendToTarget();
    }

    @Override
    public void goToPreviousParagraph()
    {
        if (paragraphs == null || paragraphs.length == 0)
        {
            return;
        }
        // On the first paragraph nothing happens; otherwise the previous paragraph plays from its
        // beginning.
        if ((currentParagraphIndex - 1) >= 0)
        {
            Log.i(tag, "go to previous paragrap");
            currentParagraphIndex--;
            playCurrentParagraph();
        }
    }

    @Override
    public void goToNextParagraph()
    {
        if (paragraphs == null || paragraphs.length == 0)
        {
            return;
        }
        // On the last paragraph nothing happens, so the call from onComplete, which only comes on
        // earlier paragraphs, always has a next paragraph to play.
        if ((currentParagraphIndex + 1) < paragraphs.length)
        {
            Log.i(tag, "go to next paragrap");
            currentParagraphIndex++;
            playCurrentParagraph();
        }
    }

    @Override
    public void goToProgress(int progress)
    {
        if (paragraphs == null || paragraphs.length == 0)
        {
            // With no text, progress is reported as 0 and nothing plays.
            Message.obtain(mHandler, WHAT_PROGRESS, 0, 0).sendToTarget();
            return;
        }
        Log.d(tag, "play by progress");
        // 0 or less restarts from the top, 100 or more stops, and values in between seek.
        if (progress <= 0)
        {
            start();
        }
        else if (progress < 100)
        {
            currentParagraphPlayStartIndex = 0;
            // Rounds to the nearest character: a total of 10 at 45% gives (450 + 50) / 100 = 5.
            int textProgress = (paragraphText.getTextLengthWithoutDelimiter() * progress + 50) / 100;
            int currentParagraphEndIndex = 0;
            int i = 0;
            for (i = 0; i < paragraphs.length; i++)
            {
                currentParagraphEndIndex += paragraphs[i].length();
                // Landing exactly on a paragraph end starts the following paragraph from its
                // beginning. For example, 40% of 10 gives 4, the end of a 4-character first
                // paragraph, so index 1 plays whole. If this is the last paragraph,
                // goToNextParagraph does nothing and no speech starts.
                if (textProgress == currentParagraphEndIndex)
                {
                    currentParagraphIndex = i;
                    goToNextParagraph();
                    return;
                }
                // Otherwise the offset lies inside paragraph i: with offset 5 and paragraphs of 4
                // and 6 characters, i is 1 and playback starts at offset 5 − 4 = 1.
                if (textProgress >= (currentParagraphEndIndex - paragraphs[i].length())
                        && textProgress < currentParagraphEndIndex)
                {
                    currentParagraphIndex = i;
                    currentParagraphPlayStartIndex = textProgress
                            - (currentParagraphEndIndex - paragraphs[i].length());
                    Log.d(tag, "currentParagraphPlayStartIndex = " + currentParagraphPlayStartIndex);
                    break;
                }
            }
            // The loop ends without a break only when no paragraph holds the offset, and then
            // nothing is played.
            if (i == paragraphs.length)
            {
                return;
            }
            // Only the rest of the paragraph is spoken, so the synthesizer's percentages cover
            // that tail, and sendProgressMessage corrects for it with the start offset.
            speechPlusTts.play(paragraphs[currentParagraphIndex].substring(currentParagraphPlayStartIndex));
            Message.obtain(mHandler, WHAT_PARAGRAPH, currentParagraphIndex, paragraphs.length).sendToTarget();
            sendProgressMessage(0);
        }
        else
        {
            stop();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object, and every listener call runs there. As a field initialiser it already
     * exists when the constructor calls init, so the listener built in initTts can post to it.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case WHAT_START:
                paragraghTtsListener.onStart();
                break;
            case WHAT_PAUSE:
                paragraghTtsListener.onPause();
                break;
            case WHAT_RESUME:
                paragraghTtsListener.onResume();
                break;
            case WHAT_STOP:
                paragraghTtsListener.onStop();
                break;
            case WHAT_PROGRESS:
                paragraghTtsListener.onProgress(msg.arg1);
                break;
            case WHAT_TIME:
                paragraghTtsListener.onTime(msg.arg1, msg.arg2);
                break;
            case WHAT_COMPLETE:
                paragraghTtsListener.onComplete();
                break;
            case WHAT_PARAGRAPH:
                paragraghTtsListener.onParagraph(msg.arg1, msg.arg2);
                break;
            case WHAT_ERROR:
                paragraghTtsListener.onError();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void destroy()
    {
        // Releases the synthesizer; no message reaches the paragraph listener from this.
        speechPlusTts.destroy();
    }
}
