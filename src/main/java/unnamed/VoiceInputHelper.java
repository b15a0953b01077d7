/*
 * Runs Android speech recognition for an EditText and inserts the top result at the cursor. show
 * creates one SpeechRecognizer on first use and reuses it for later sessions. onPause cancels a
 * running session. onDestroy releases the recognizer, after which show builds a new one. Results
 * and errors arrive in VoiceListener, which uses only the input field and the context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.motan.client.activity854.R;

import java.util.ArrayList;

/**
 * 语音输入：识别出的文字插入到输入框的光标处
 */
public class VoiceInputHelper {
    private final Context context;
    private final EditText input;
    /**
     * Created lazily in show; null again after onDestroy.
     */
    private SpeechRecognizer recognizer;

    public VoiceInputHelper(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    public void show(View anchor) {
        // If the device has no recognition service, only a toast is shown and no recognizer is
        // created.
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            Toast.makeText(context, R.string.voice_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new VoiceListener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The free-form model asks for dictation-style text rather than short commands.
        recognizer.startListening(intent);
    }

    public void onPause() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public void onDestroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * 识别结果写入输入框
     */
    class VoiceListener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            // Candidates come best first, and only the first is used.
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null && !texts.isEmpty()) {
                // getSelectionStart is -1 when the field has no cursor; max turns that into 0, so
                // the text goes at the start.
                int at = Math.max(input.getSelectionStart(), 0);
                // Existing text is kept. A selected range is not replaced; the result is inserted
                // before it.
                input.getText().insert(at, texts.get(0));
            }
        }

        @Override
        public void onError(int error) {
            // Every error code, including no match or a timeout, shows the same unavailable
            // message.
            Toast.makeText(context, R.string.voice_unavailable, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
