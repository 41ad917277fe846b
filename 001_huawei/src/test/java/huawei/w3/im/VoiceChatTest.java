/*
 * Exercises voice recording in a chat: a held record button sends a clip, and a cancelled gesture
 * stops recording. Both tests sign alice in, install a synthetic microphone source on the shadowed
 * recorder, open her single chat with bob and switch to the record view. The send test holds the
 * button for about two seconds, runs the chat service and checks the audio message bob's desk
 * client gets. The cancel test checks that the recorder stops and the hint popup closes.
 */
package huawei.w3.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.huawei.mjet.core.encode.MPEncode;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.widget.RecordView;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.util.XmppUtil;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Voice: alice switches her chat with bob to voice, holds the record button for two seconds and
 * lets go: the clip goes to bob through prosody as an audio message.
 */
public class VoiceChatTest extends ImTestCase {

    @Test
    public void heldRecordButtonSendsTheClip() throws Exception {
        // bob's listener is attached before alice signs in, so it is already in place when her
        // message arrives.
        XMPPConnection bob = desk("bob", "Bob@2026");
        LinkedBlockingQueue<Message> received = new LinkedBlockingQueue<>();
        bob.addPacketListener(p -> received.add((Message) p), new PacketTypeFilter(Message.class));
        signInToMain("alice", "Alice@2026");
        // The source is installed before the record button is pressed, so the recorder reads the
        // tone.
        microphone();

        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent().putExtra("chatId", chatId).putExtra("createNewChatId", true)).setup().get();
        chat.findViewById(R.id.ib_switch2record).performClick();
        View record = chat.findViewById(R.id.rv_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Twenty rounds of 100 ms sleep plus 100 ms of main-looper time give about two seconds
        // both to the recorder, which reads in real time, and to the screen's posted tasks.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        runChatService();

        Message got = nextText(received);
        // Only the bare JID is compared; the resource after the slash is ignored.
        assertEquals("alice@localhost", got.getFrom().split("/")[0]);
        assertEquals("audio/ogg", got.getProperty("content_type"));
        // the clip's bytes travel in the body; the codec's stand-in writes 8 kHz 16-bit PCM (WAV)
        byte[] clip = MPEncode.string2Bytes(XmppUtil.decodeMessage(got.getBody(), MessageType.AUDIO_OGG));
        // The decoded clip must begin with a RIFF header.
        assertEquals("RIFF", new String(clip, 0, 4, "US-ASCII"));
        // Two seconds at 8000 16-bit samples a second come to 32000 bytes, so the bound of 16000
        // leaves room for a shorter hold.
        assertTrue(clip.length + " bytes", clip.length > 16000);
        bob.disconnect();
    }

    /** The system takes the held record button's gesture (a cancel, no release): recording stops and its hint closes. */
    @Test
    public void cancelledHoldStopsRecording() throws Exception {
        signInToMain("alice", "Alice@2026");
        microphone();
        long chatId = ChatsDataHelper.getInstance().getChatId("bob@localhost", Chat.ChatType.SINGLE);
        ChatMsgActivity chat = Robolectric.buildActivity(ChatMsgActivity.class,
                new Intent().putExtra("chatId", chatId).putExtra("createNewChatId", true)).setup().get();
        chat.findViewById(R.id.ib_switch2record).performClick();
        View record = chat.findViewById(R.id.rv_record);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The latest popup is the hint shown on press, and its recording view is checked before
        // the cancel.
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View recording = hint.getContentView().findViewById(R.id.rcd_hint_rcding);
        waitFor("the recording hint", () -> hint.isShowing() && recording.getVisibility() == View.VISIBLE);
        // The gesture ends with a cancel and no up event.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(((RecordView) record).isRecording());
        waitFor("the hint to close", () -> !hint.isShowing());
    }

    /** The microphone: a 440 Hz tone at the recorder's 8 kHz, delivered in real time. */
    private static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts every sample produced so far, so the tone's phase carries on across reads.
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // Each sample is 8000 times sin(2π·440·n/8000), well inside the short range.
                    // For n = 0 the sample is 0, and one period spans about 18.2 samples.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000));
                }
                try {
                    // size / 8 ms is the real length of size samples at 8 kHz (800 samples sleep
                    // 100 ms), so reads arrive at real-time speed.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    // An interrupted read reports no samples.
                    return 0;
                }
                return size;
            }
        });
    }
}
