// Stand-in for Umeng feedback's FeedbackAgent: startFeedbackActivity() opens a small dialog whose text is logged.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    // Opens the feedback conversation.
    public void startFeedbackActivity() {
        final EditText edit = new EditText(context);
        edit.setHint("请输入您的意见");
        // A dialog replaces Umeng's feedback activity, and the text is only logged, never sent to
        // Umeng.
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(edit)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("umeng", "feedback: " + edit.getText());
                        Toast.makeText(context, "反馈已发送", Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
