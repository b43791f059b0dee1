/*
 * A progress dialog whose content is replaced by a layout holding a frame animation and a message,
 * both passed in as resource ids. onCreate inflates the layout and then starts the animation. If
 * either step throws, including an OutOfMemoryError while loading the frames, the dialog dismisses
 * itself instead of letting the error escape.
 */
package com.elrolia.emoji.keyboard.custom.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class LoadingDialog extends ProgressDialog {

    private ImageView loadingImage;
    private int messageRes;
    private TextView loadingText;
    private int currentFrame = 0;
    private AnimationDrawable animation;
    private int animationRes;
    private Context context;

    public LoadingDialog(Context context, int messageRes, int animationResource) {
        super(context);
        this.context = context;
        this.messageRes = messageRes;
        this.animationRes = animationResource;
        // Touching outside the dialog does not cancel it, so it stays up until it is dismissed.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initViews();
            startAnimation();
        } catch (OutOfMemoryError e) {
            try {
                // Dismissal is guarded by isShowing, and an IllegalArgumentException from dismiss
                // is printed rather than thrown.
                if (isShowing()) {
                    dismiss();
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            try {
                if (isShowing()) {
                    dismiss();
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void startAnimation() {
        loadingImage.setBackgroundResource(animationRes);
        // The cast needs animationRes to be an animation-list drawable. Any other drawable throws
        // ClassCastException, which onCreate catches and answers by dismissing.
        animation = (AnimationDrawable) loadingImage.getBackground();
        // start is posted to the view's queue so it runs after the view is attached. Started
        // directly inside onCreate, an AnimationDrawable may show only its first frame.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        loadingText.setText(messageRes);
    }

    private void initViews() {
        setContentView(R.layout.progress_dialog);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingImage = (ImageView) findViewById(R.id.loadingIv);
    }
}
