/*
 * Checks each edit of the answer field against the current sum held by MainActivity and reacts
 * only on a match. Only afterTextChanged has a body: it logs the text and its float and double
 * parse results, then compares the text with two string forms of the sum. A match locks the field
 * and bumps the shared static counters. It then gives toast, sound and vibration feedback, and
 * half a second later calls MainActivity.retossCoins.
 */
package app.counter;

import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import com.brarolor.moneycounterforkids.MainActivity;
import com.brarolor.moneycounterforkids.R;

public class AnswerWatcher implements TextWatcher {
    public final MainActivity activity;

    public AnswerWatcher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        Log.e("MONEY_TAG", "afterTextChanged:" + str);
        try {
            // Empty text and a lone dot are skipped because neither parses; any other parse
            // failure is caught and only logged, so the sum check below still runs.
            if (!str.isEmpty() && !str.equals(".")) {
                Log.e("MONEY_TAG", "Float.parseFloat(str):" + Float.parseFloat(str));
                Log.e("MONEY_TAG", "Double.parseDouble(str):" + Double.parseDouble(str));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MONEY_TAG", Log.getStackTraceString(e));
        }
        // Both the plain and the stripped form are accepted, so a sum of 1.50 matches "1.50" or
        // "1.5", and 10.0 matches "10.0" or "10".
        if (str.equals(MainActivity.getSum(activity).toString()) ||
                str.equals(MainActivity.getSum(activity).stripTrailingZeros().toPlainString())) {
            MainActivity.getSumInput(activity).setInputType(InputType.TYPE_NULL);
            MainActivity.coinOffset++;
            // coinCount rises on every second match: as coinOffset goes 1, 2, 3, 4 it grows at 2
            // and at 4.
            if (MainActivity.coinOffset % 2 == 0) {
                MainActivity.coinCount++;
            }

            Toast.makeText(activity, activity.getString(R.string.very_good),
                    Toast.LENGTH_SHORT).show();
            activity.playSound(activity, R.raw.correct_answer_bell_gliss, true);
            activity.vibrate(100L);
            new Handler().postDelayed(() -> {
                MainActivity.retossCoins(activity);
            }, 500);

        }
    }
}
