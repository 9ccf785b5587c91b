/*
 * Plays Spine animations onto a Flutter texture from a URL downloaded into the app cache, a local
 * file or directory, or a Flutter asset copied into the cache. Download, copy and unzip run on one
 * background thread in request order, and the result is posted to the main thread, where
 * SpinePlayer's playAnimation is given up to two avatar heads. Zip files are unpacked into a
 * sibling directory and that directory is played. release stops the background thread, dropping
 * queued work, and releases the texture entry.
 */
package spine.texture.player;

import common.functions.StringCallback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.SpineHeadEntity;

/**
 * SpineTexturePlugin 使用的播放器：在 SpinePlayer 的播放队列之上提供 url / 本地路径 / Flutter asset 三种入口。
 * 下载、拷贝和解压在后台线程进行，入队在主线程。
 */
public class SpinePlayer2 extends SpinePlayer {

    private static final String TAG = "SpinePlayer2";

    public final Context context;
    /**
     * Every background path reaches playAnimation through this main-looper handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so requests run one at a time in submission order and two plays of the same URL
     * never write its cache file at once.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public SpinePlayer2(Context context, TextureRegistry.SurfaceTextureEntry surfaceEntry, StringCallback<String> onComplete) {
        super(context, surfaceEntry);
        this.context = context;
        // onComplete becomes SpinePlayer's completion callback.
        setCompletionCallback(onComplete);
    }

    /** 下载到缓存目录（已下载过则直接用），是 zip 则解压后播放 */
    public void playUrl(final String url, final String senderAvatar, final String receiveAvatar) {
        ioExecutor.execute(() -> {
            // The URL's hash keeps different URLs ending in the same file name apart: a URL ending
            // in /gift.zip is cached as "<hash hex>_gift.zip" and unpacked to "<hash hex>_gift".
            File file = cacheFile(Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
            try {
                // A cached file is reused without downloading again.
                if (!file.exists()) {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        // Writing to a .tmp file and renaming means an interrupted download never
                        // leaves a partial file under the final name, which the exists check would
                        // take as complete.
                        File tmp = new File(file.getPath() + ".tmp");
                        copy(in, tmp);
                        tmp.renameTo(file);
                    } finally {
                        // Runs whether or not reading succeeded.
                        connection.disconnect();
                    }
                }
                // Zips are extracted again on every play, even when the download was cached.
                enqueue(unzipIfNeeded(file), senderAvatar, receiveAvatar);
            } catch (IOException e) {
                // Failures are only logged; nothing is enqueued.
                Log.e(TAG, "playUrl failed: " + url, e);
            }
        });
    }

    /** 播放本地文件或目录；zip 先解压 */
    public void playPath(final String path, final String senderAvatar, final String receiveAvatar) {
        // Non-zip paths, directories included, skip the background thread and start playing on the
        // calling thread; the check is case-sensitive, so ".ZIP" is not unpacked.
        if (!path.endsWith(".zip")) {
            playAnimation(path, buildHeads(senderAvatar, receiveAvatar));
            return;
        }
        ioExecutor.execute(() -> {
            try {
                enqueue(unzipIfNeeded(new File(path)), senderAvatar, receiveAvatar);
            } catch (IOException e) {
                Log.e(TAG, "playPath failed: " + path, e);
            }
        });
    }

    /** 先把 Flutter asset 拷贝到缓存目录再播放 */
    public void playAsset(final String asset, final String senderAvatar, final String receiveAvatar) {
        ioExecutor.execute(() -> {
            // Slashes become underscores for one flat cache name, "anim/gift.zip" becoming
            // "anim_gift.zip"; unlike playUrl the asset is copied again on every call, overwriting
            // the cached copy.
            File file = cacheFile(asset.replace('/', '_'));
            // Flutter bundles its assets under flutter_assets in the APK's assets.
            try (InputStream in = context.getAssets().open("flutter_assets/" + asset)) {
                copy(in, file);
                enqueue(unzipIfNeeded(file), senderAvatar, receiveAvatar);
            } catch (IOException e) {
                Log.e(TAG, "playAsset failed: " + asset, e);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // shutdownNow interrupts the running task and discards queued ones.
        ioExecutor.shutdownNow();
        surfaceEntry.release();
    }

    public final void enqueue(final File file, String senderAvatar, String receiveAvatar) {
        // Heads are built on the calling thread; only playback moves to the main thread.
        final List<SpineHeadEntity> heads = buildHeads(senderAvatar, receiveAvatar);
        mainHandler.post(() -> playAnimation(file.getPath(), heads));
    }

    /**
     * Null or empty avatars are skipped, so the list holds 0, 1 or 2 heads, sender first.
     */
    public static List<SpineHeadEntity> buildHeads(String senderAvatar, String receiveAvatar) {
        List<SpineHeadEntity> heads = new ArrayList<>();
        if (!TextUtils.isEmpty(senderAvatar)) {
            heads.add(new SpineHeadEntity("sender_avatar", senderAvatar));
        }
        if (!TextUtils.isEmpty(receiveAvatar)) {
            heads.add(new SpineHeadEntity("receive_avatar", receiveAvatar));
        }
        return heads;
    }

    /**
     * An existing directory is fine; mkdirs just returns false then.
     */
    public final File cacheFile(String name) {
        File dir = new File(context.getCacheDir(), "spine");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** zip 解压到同名目录（去掉 .zip），返回该目录；其他文件原样返回 */
    public static File unzipIfNeeded(File file) throws IOException {
        if (!file.getName().endsWith(".zip")) {
            return file;
        }
        // Drops the last four characters, so "x/gift.zip" unpacks into "x/gift".
        File dir = new File(file.getParentFile(), file.getName().substring(0, file.getName().length() - 4));
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File out = new File(dir, entry.getName());
                // Entries whose canonical path leaves the target directory, such as one named
                // "../other", fail with an IOException; appending the separator also rejects a
                // sibling like "x/gift2" that shares the prefix.
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                // Directories missing from the archive are still made by copy's mkdirs, so zips
                // without directory entries work too.
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // ZipInputStream reads end at the end of the current entry, and copy leaves
                    // the stream open so the loop can go on to the next entry.
                    copy(zip, out);
                }
            }
        }
        // Files left by an earlier extraction that the new zip lacks stay in the directory; others
        // are overwritten.
        return dir;
    }

    /**
     * Creates missing parent directories, overwrites the target in 8 KB chunks and closes only the
     * output, leaving the input to the caller.
     */
    public static void copy(InputStream in, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
    }
}
