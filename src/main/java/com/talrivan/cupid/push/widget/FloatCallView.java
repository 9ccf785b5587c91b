/*
 * Shows an incoming call as a floating card: the constructor inflates window_call_layout into this
 * FrameLayout and caches its avatar, title, content, answer and hang-up views. bind then fills
 * those views and wires their clicks. Each click handler reads the listener field through
 * getListener when it fires, so the listener from the latest bind receives onHangUp,
 * onContentClick or onAnswer.
 */
package com.talrivan.cupid.push.widget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import ui.floatwindow.CallEventListener;
import base.common.core.tools.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.destiny.R;

/**
 * 来电悬浮通知
 */
public class FloatCallView extends FrameLayout {

    /**
     * Kept from the constructor; bind passes it to BitmapUtils.loadBitmap and to dpToPx.
     */
    public Context context;
    //布局根view
    public View rootView;

    //头像
    public ImageView avatarView;
    //标题
    public TextView titleView;
    //内容
    public TextView contentText;
    //接听语音、视频电话按钮
    public ImageView voiceAnswerButton, videoAnswerButton;
    //拒接电话按钮
    public ImageView hangUpButton;
    /**
     * Replaced by each bind and read by the click handlers only when they fire; while it is null,
     * clicks do nothing.
     */
    public CallEventListener listener;

    public static CallEventListener getListener(FloatCallView floatCallView) {
        return floatCallView.listener;
    }

    public FloatCallView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Runs once from the constructor. The layout is inflated with no parent, so layout_ attributes
     * on its root are not applied, and addView gives it FrameLayout's default params instead.
     */
    public final void initViews() {

        //通过布局填充加载内容View
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.window_call_layout, null);
        //初始化布局元素
        avatarView = rootView.findViewById(R.id.img_user_icon);
        titleView = rootView.findViewById(R.id.tv_title);
        contentText = rootView.findViewById(R.id.tv_content);
        voiceAnswerButton = rootView.findViewById(R.id.iv_voice_answer_phone);
        videoAnswerButton = rootView.findViewById(R.id.iv_video_answer_phone);
        hangUpButton = rootView.findViewById(R.id.iv_hang_up_phone);

        //将加载的布局添加到容器中
        addView(rootView);
    }

    public void bind(String title, String content, String avatar, String callId, int type, CallEventListener listener) {
        this.listener = listener;

        //设置标题
        titleView.setText(title);

        //设置内容
        contentText.setText(content);

        //加载通知头像
        String imgUrl = avatar;
        // A null or empty avatar hides the image view entirely rather than showing the
        // placeholder.
        if (!TextUtils.isEmpty(imgUrl)) {
            Bitmap bitmap = BitmapUtils.loadBitmap(context, imgUrl);
            avatarView.setVisibility(VISIBLE);
            // The launcher icon shows until the load finishes; the image is center-cropped and
            // given 13 dp rounded corners, converted through dpToPx for this screen's density.
            RequestOptions maskRequestOptions = new RequestOptions().placeholder(R.mipmap.ic_launcher)
                    .transform(new CenterCrop(), new RoundedCorners(dpToPx(context, 13)));
            RequestManager maskImageRequest = Glide.with(avatarView);
            // These options become the defaults of the request manager tied to avatarView, so the
            // load on the next line picks them up.
            maskImageRequest.applyDefaultRequestOptions(maskRequestOptions);
            maskImageRequest.load(bitmap).into(avatarView);
        } else {
            avatarView.setVisibility(GONE);
        }


        //根据通话类型设置相关界面
        if (type == 1) {//视频通话
            //设置文案
            contentText.setText("邀你进行视频通话");
            // Only type 1 reaches here; any other value takes the voice branch, so exactly one
            // answer button is visible either way.
            voiceAnswerButton.setVisibility(GONE);
            videoAnswerButton.setVisibility(VISIBLE);
        } else {//语音通话
            voiceAnswerButton.setVisibility(VISIBLE);
            videoAnswerButton.setVisibility(GONE);
            //设置文案
            contentText.setText("邀你进行语音通话");
        }

        //设置来电拒接监听事件
        hangUpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(FloatCallView.this) != null)
                    getListener(FloatCallView.this).onHangUp();
            }
        });
        //设置来电悬浮窗点击监听事件
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(FloatCallView.this) != null)
                    getListener(FloatCallView.this).onContentClick();
            }
        });
        //设置来电语音、视频接听监听事件
        voiceAnswerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(FloatCallView.this) != null)
                    getListener(FloatCallView.this).onAnswer();
            }
        });
        // Both answer buttons call the same onAnswer with no argument, so the callback alone does
        // not tell voice from video.
        videoAnswerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(FloatCallView.this) != null)
                    getListener(FloatCallView.this).onAnswer();
            }
        });
    }

    /**
     * Rounds half up for positive dp: 13 dp at density 2.625 gives 34.125 + 0.5 = 34.625,
     * truncated to 34 px.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
