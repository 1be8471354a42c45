/*
 * The chat input bar. It switches between keyboard, emoji-panel and voice-recording modes, and
 * shows either the send button or the picture button depending on whether there is text. It turns
 * text, recorded audio and chosen pictures into outgoing Message objects for a SendListener. Child
 * views are bound in onFinishInflate. setFaceView must be called before any mode switch, since
 * those switches use faceView. A null tag on an icon means mode switches may show or hide it,
 * while setViewVisible can pin an icon hidden with a non-null tag. Picture results come back
 * through onActivityResult, which the hosting activity has to forward.
 */
package com.jalviro.qmqzzs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalviro.app.R;
import com.jalviro.app.activity.BaseActivity;
import com.jalviro.app.activity.SelectPicResultActivity;
import com.jalviro.app.utils.AudioRecorder;
import com.jalviro.app.utils.StringUtils;
import com.jalviro.app.utils.SystemUtils;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.qmqzzs.widget.faceview.FaceView;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.MsgContentType;

import java.io.File;
import java.util.ArrayList;

public class ChatBottomView extends LinearLayout implements TextWatcher, View.OnClickListener, AudioRecorder.RecordFinishListener,
        SelectPhotoDialog.PhotoSelectCallback, FaceView.VisibilityListener, Runnable {

    private View imgVoice;
    private View imgKey;
    private View imgFace;
    private View imgPic;
    /**
     * Package-private. Its text decides whether the send button or the picture button shows.
     */
    EditText editContent;
    private View txtSend;
    private RecordButton recordButton;
    private FaceView faceView;


    /**
     * While null, no messages are built and no clicks are filtered.
     */
    private SendListener sendListener;
    private SelectPhotoDialog menuHelper;

    /**
     * Cast to BaseActivity in initViews and to Activity elsewhere, so the view must be inflated in
     * such an activity.
     */
    protected Context context;

    /**
     * onClickIntercept returning false swallows a click. onSendMessage returning true for a TEXT
     * message clears the input.
     */
    public interface SendListener {
        boolean onClickIntercept(View v);
        boolean onSendMessage(Message message);
    }

    public ChatBottomView(Context context) {
        super(context);
        this.context = context;
    }

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatBottomView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Builds a message only when a listener is set. It is marked as the user's own, read, not
     * playing, status 0, and stamped with server time. A voice message stores the file path and
     * puts the AMR duration in reserved. Text content has its spaces compressed.
     */
    private void sendMessage(MsgContentType type, String content) {
        if (sendListener != null) {
            Message message = new Message();
            message.setMessageType(MessageType.CHAT);
            message.setMsgContentType(type);
            message.setOneSelf(true);
            message.setRead(true);
            message.setPlaying(false);
            message.setTime(AppState.getInstance().getServerTime());
            message.setStatus(0);
            message.setSingleRead(true);
            if (type==MsgContentType.VOICE) {
                message.setContent(content);
                message.setReserved(MessageSqLiteHelper.getAmrDuration(new File(content)));
            } else if (message.getMsgContentType() == MsgContentType.TEXT) {
                message.setContent(StringUtils.compressSpaces(content));
            } else {
                message.setContent(content);
            }
            // Only accepted text messages clear the input; voice and picture messages leave the
            // typed text untouched.
            if (sendListener.onSendMessage(message) && type==MsgContentType.TEXT) {
                editContent.setText("");
            }
        }
    }

    /**
     * Starts in keyboard layout: the voice and face icons show, the record button is hidden, and
     * the send or picture button depends on any text already present.
     */
    private void initViews() {
        imgVoice = findViewById(R.id.img_voice);
        imgKey = findViewById(R.id.img_key);
        imgFace = findViewById(R.id.img_face);
        imgPic = findViewById(R.id.img_pic);
        editContent = (EditText) findViewById(R.id.edit_content);
        txtSend = findViewById(R.id.txt_send);
        recordButton = (RecordButton) findViewById(R.id.btn_voice);

        imgVoice.setVisibility(VISIBLE);
        imgKey.setVisibility(GONE);
        imgFace.setVisibility(VISIBLE);
        recordButton.setVisibility(INVISIBLE);
        editContent.setVisibility(VISIBLE);
        if (editContent.getText().length() > 0) {
            txtSend.setVisibility(VISIBLE);
            imgPic.setVisibility(GONE);
        } else {
            imgPic.setVisibility(VISIBLE);
            txtSend.setVisibility(GONE);
        }

        editContent.addTextChangedListener(this);
        imgVoice.setOnClickListener(this);
        imgKey.setOnClickListener(this);
        imgFace.setOnClickListener(this);
        imgPic.setOnClickListener(this);
        txtSend.setOnClickListener(this);
        recordButton.setOnMediaRecorderResultListener(this);

        // Created once per inflate; its callback sends chosen photos to onPhotoSelected.
        menuHelper = new SelectPhotoDialog((BaseActivity) context);
        menuHelper.setCallback(this);
    }

    /**
     * Toggles the emoji panel and swaps the face icon for the keyboard icon, leaving any pinned
     * icon alone.
     */
    private void showFaceMode() {

        if (imgFace.getTag() == null) imgFace.setVisibility(GONE);
        if (imgKey.getTag() == null) imgKey.setVisibility(VISIBLE);
        if (imgVoice.getTag() == null) imgVoice.setVisibility(VISIBLE);
        editContent.setVisibility(VISIBLE);
        recordButton.setVisibility(INVISIBLE);

        if (editContent.getText().length() > 0) {
            txtSend.setVisibility(VISIBLE);
            if (imgPic.getTag() == null) imgPic.setVisibility(GONE);
        } else {
            if (imgPic.getTag() == null) imgPic.setVisibility(VISIBLE);
            txtSend.setVisibility(GONE);
        }

        faceView.setTag(R.id.btn_face_selector);
        faceView.toggleFace();
    }

    private void showKeyboardMode() {
        if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
        if (imgKey.getTag() == null) imgKey.setVisibility(GONE);
        if (imgVoice.getTag() == null) imgVoice.setVisibility(VISIBLE);
        editContent.setVisibility(VISIBLE);
        recordButton.setVisibility(INVISIBLE);

        if (editContent.getText().length() > 0) {
            if (imgPic.getTag() == null) imgPic.setVisibility(GONE);
            txtSend.setVisibility(VISIBLE);
        } else {
            if (imgPic.getTag() == null) imgPic.setVisibility(VISIBLE);
            txtSend.setVisibility(GONE);
        }

        faceView.setTag(R.id.btn_face_selector);
        faceView.setFaceVisible(false);
        // Queues run() on the UI thread. It hides the panel again and resets the icons after the
        // current event, once the keyboard mode has been applied.
        post(this);
    }

    /**
     * Hides both the emoji panel and the soft keyboard, and shows the record button in place of
     * the text field.
     */
    private void showVoiceMode() {
        faceView.setFaceVisible(false);
        if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
        if (imgKey.getTag() == null) imgKey.setVisibility(VISIBLE);
        if (imgVoice.getTag() == null) imgVoice.setVisibility(GONE);
        editContent.setVisibility(GONE);
        recordButton.setVisibility(VISIBLE);
        if (imgPic.getTag() == null) imgPic.setVisibility(VISIBLE);
        txtSend.setVisibility(GONE);

        SystemUtils.hideKeyboard((Activity) context);
    }

    /**
     * Acts only in voice mode, returning to the keyboard layout. In any other mode nothing
     * changes.
     */
    public void resetInputMode() {
        if (recordButton.getVisibility() == VISIBLE) {
            recordButton.setVisibility(INVISIBLE);
            if (imgKey.getTag() == null) imgKey.setVisibility(GONE);

            if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
            if (imgVoice.getTag() == null) imgVoice.setVisibility(VISIBLE);
            editContent.setVisibility(VISIBLE);
            if (editContent.getText().length() > 0) {
                txtSend.setVisibility(VISIBLE);
                if (imgPic.getTag() == null) imgPic.setVisibility(GONE);
            } else {
                if (imgPic.getTag() == null) imgPic.setVisibility(VISIBLE);
                txtSend.setVisibility(GONE);
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Request 10001 is the preview started by onPhotoSelected, and only
     * the first path in its "result" list is sent, as PIC. Every other request code goes to the
     * photo dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                ArrayList<String> images = data.getStringArrayListExtra("result");
                if (images != null && !images.isEmpty()) {
                    String path = images.get(0);
                    sendMessage(MsgContentType.PIC, path);
                }
            } else {
                menuHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Tag "" pins the view hidden so mode switches skip it, and null hands it back to them.
     * Example: setViewVisible(imgPic, false) keeps the picture button gone even when the text is
     * empty.
     */
    public void setViewVisible(View v, boolean visible) {
        v.setTag(visible ? null : "");
        v.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Binds the panel to the text field and listens for its visibility, so that icon state follows
     * when the panel closes.
     */
    public void setFaceView(FaceView faceView, ResizeLayout resizeLayout) {
        this.faceView = faceView;
        faceView.setOnVisibilityChangeListener(this);
        faceView.bindInput(editContent, resizeLayout);
    }

    /**
     * Sends the chosen photo to a preview screen labelled "send"; its result returns as request
     * 10001.
     */
    @Override
    public void onPhotoSelected(String path) {
        Intent intent = new Intent(context, SelectPicResultActivity.class);
        intent.putExtra("image_path", path);
        intent.putExtra("menu_str", context.getString(R.string.send));
        intent.putExtra("has_save", false);
        ((Activity)context).startActivityForResult(intent, 10001);
    }

    @Override
    public void onPhotoDeleted() {
        // nothing to do
    }

    /**
     * When the panel closes, the keyboard icon stays visible only in voice mode, where the record
     * button is shown.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            if (recordButton.isShown()) {
                if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
                if (imgKey.getTag() == null) imgKey.setVisibility(VISIBLE);
            } else {
                if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
                if (imgKey.getTag() == null) imgKey.setVisibility(GONE);
            }
        }
    }

    /**
     * On success, info is the recorded file path. On failure it is a message, toasted only when
     * non-empty.
     */
    @Override
    public void onFinish(boolean success, String info) {
        if (success) {
            sendMessage(MsgContentType.VOICE, info);
        } else {
            if (!StringUtils.isEmpty(info)) Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Returns whether a visible panel was closed, so callers can tell whether anything changed.
     */
    public boolean hideFaceIfShown() {
        if (faceView != null && faceView.isShown()) {
            faceView.setFaceVisible(false);
            if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
            if (imgKey.getTag() == null) imgKey.setVisibility(GONE);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the send and picture buttons mutually exclusive as text is typed or deleted.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            txtSend.setVisibility(VISIBLE);
            if (imgPic.getTag() == null) imgPic.setVisibility(GONE);
        } else {
            txtSend.setVisibility(GONE);
            if (imgPic.getTag() == null) imgPic.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public EditText getEditContent() {
        return editContent;
    }

    public View getImgFace() {
        return imgFace;
    }

    public View getImgPic() {
        return imgPic;
    }

    public View getImgVoice() {
        return imgVoice;
    }

    /**
     * A set listener vets every click first; with no listener, all clicks proceed.
     */
    @Override
    public void onClick(View v) {
        if (sendListener != null && !sendListener.onClickIntercept(v)) return;

        switch (v.getId()) {
            case R.id.img_voice:
                showVoiceMode();
                break;
            case R.id.img_face:
                showFaceMode();
                break;
            case R.id.img_key:
                showKeyboardMode();
                break;
            case R.id.txt_send:
                String text = editContent.getText().toString();
                // Empty input shows a toast and sends nothing.
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(context, R.string.send_post_content_is_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMessage(MsgContentType.TEXT, text);

                break;
            case R.id.img_pic:
                menuHelper.show();
                break;
        }
    }

    /**
     * Child views can only be found by id after inflation, so binding happens here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setOnChatBottomViewSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Posted by showKeyboardMode. It checks recordButton.isShown() to pick the icon layout.
     */
    @Override
    public void run() {
        faceView.setFaceVisible(false);
        if (recordButton.isShown()) {
            if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
            if (imgKey.getTag() == null) imgKey.setVisibility(VISIBLE);
        } else {
            if (imgFace.getTag() == null) imgFace.setVisibility(VISIBLE);
            if (imgKey.getTag() == null) imgKey.setVisibility(GONE);
        }
    }
}
