/*
 * Shows a floating message card that closes itself: the constructor inflates
 * window_notification_layout and caches the avatar, title and content views. bind fills them,
 * forwards root clicks to onContentClick and restarts a five-second dismiss timer. The avatar is
 * decoded from a file path, turned upright from its EXIF orientation via getExifRotation and
 * rotateBitmap, and replaced by the launcher icon when loading fails. The click handler and the
 * timer both read the listener field when they run.
 */
package com.talrivan.cupid.push.widget;

import ui.floatwindow.CallEventListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.destiny.R;
import com.quavatro.ingkee.logger.IKLog;

import java.io.IOException;

/**
 * 悬浮通知
 */
public class FloatNotificationView extends FrameLayout {
    //布局根view
    public View rootView;
    //头像
    public ImageView avatarView;
    //标题
    public TextView titleView;
    //内容
    public TextView contentText;


    /**
     * Kept from the constructor; loadAvatar uses its resources for the launcher icon fallback.
     */
    public Context context;
    /**
     * Replaced on each bind; a null value turns both the click and the timed dismissal into
     * no-ops.
     */
    public CallEventListener listener;
    //悬浮通知自动关闭
    public Handler handler = new Handler(Looper.getMainLooper());

    public static CallEventListener getListener(FloatNotificationView floatPopView) {
        return floatPopView.listener;
    }

    public FloatNotificationView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        //通过布局填充加载内容View
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.window_notification_layout, null);
        //初始化布局元素
        avatarView = rootView.findViewById(R.id.img_user_icon);
        titleView = rootView.findViewById(R.id.tv_title);
        contentText = rootView.findViewById(R.id.tv_content);

        //将加载的布局添加到容器中
        addView(rootView);
    }

    public void bind(String title, String content, String avatar, String callId, CallEventListener listener) {
        this.listener = listener;
        //设置标题
        titleView.setText(title);

        //设置内容
        contentText.setText(content);

        //加载通知头像
        // The avatar must be a local file path, not a URL; a file that cannot be decoded shows the
        // launcher icon.
        if (!TextUtils.isEmpty(avatar)) {
            // Decoding and rotation run synchronously on the calling thread, before the image is
            // set.
            avatarView.setImageBitmap(loadAvatar(avatar));
            avatarView.setVisibility(VISIBLE);
        } else {
            avatarView.setVisibility(GONE);
        }

        //设置悬浮通知点击消息监听事件
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(FloatNotificationView.this) != null) {
                    getListener(FloatNotificationView.this).onContentClick();
                }
            }
        });

        //监听自动关闭
        scheduleDismiss();
    }

    /**
     * Maps only the three pure rotation tags to degrees, e.g. ORIENTATION_ROTATE_270 gives 270.
     * Normal, mirrored or missing tags, and a file whose read raises IOException, all give 0.
     */
    public static int getExifRotation(String imgPath) {
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    /**
     * Fires on the main thread 5000 ms after the latest bind, which drops the earlier timer; the
     * listener is read then, so a null listener at that moment makes the dismissal do nothing.
     */
    public final void scheduleDismiss() {
        // A null token matches every callback and message on this view's own handler, so anything
        // else posted to it would be cancelled here too.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getListener(FloatNotificationView.this) != null) {
                    getListener(FloatNotificationView.this).onDismissFloatPop();
                }
            }
        }, 5 * 1000);//5秒后自动关闭
    }

    public final Bitmap loadAvatar(String avatarPath) {
        // bmp stays null when decodeFile cannot decode the path. If rotateBitmap throws, the
        // assignment is skipped, so bmp keeps the unrotated decode, which may itself be null.
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(avatarPath);
            final int imgExifRotation = getExifRotation(avatarPath);
            if (imgExifRotation != 0) {
                bmp = rotateBitmap(imgExifRotation, bmp);
            }
        } catch (Exception e) {
            String reason = e.getMessage() != null ? e.getMessage() : "unknown reason";
            IKLog.i("getNotificationAvatar Failed:%s", reason);
        }
        // Both a null decode and a caught exception fall back to decoding the launcher icon
        // resource.
        return bmp == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : bmp;
    }

    /**
     * The matrix rotates about the origin and createBitmap shifts the result back into view. At 90
     * or 270 degrees width and height swap, so 400x300 becomes 300x400; the true flag filters
     * resampled pixels.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 重新绘制一个旋转后的bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

}
