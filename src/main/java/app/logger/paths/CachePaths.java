/*
 * Computes a fixed set of app directory paths once, when the class is first initialized, and
 * creates them on disk. Two roots come from the Android context. appRootDir sits under external
 * files storage when it is mounted and under internal files storage otherwise, and cacheRootDir
 * sits under the internal cache directory. Each other path appends segments to a root or to
 * another derived path. Static fields are assigned in declaration order and then the static block
 * runs, so each build method may only read fields already assigned above it.
 */
package app.logger.paths;

import android.content.Context;
import android.os.Environment;

import com.quavatro.ingkee.base.utils.GlobalContext;

import java.io.File;

/**
 * All members are static, and the strings are computed once per process and never recomputed, so a
 * later change in storage state does not move them.
 */
@Deprecated
public final class CachePaths {
    /**
     * Must stay first: nearly every other build method reads it through getAppRootDir, and a field
     * read before assignment is still null, which would yield paths starting with the text "null".
     */
    public static final String appRootDir = buildAppRootDir();
    /**
     * Read only by buildGiftResourceDir, which runs later in the static block.
     */
    public static final String cacheRootDir = buildCacheRootDir();

    /**
     * These depend on appRootDir, newImageDir or vrDir. splashDir and hofDir are declared after
     * newImageDir, and videoDir and resourceDir after vrDir, so each dependency is assigned before
     * it is read.
     */
    public static final String cacheDir = buildCacheDir();
    public static final String newImageDir = buildNewImageDir();
    public static final String gifDir = buildGifDir();
    public static final String accompDir = buildAccompDir();
    public static final String lyricDir = buildLyricDir();
    public static final String liveRecordDir = buildLiveRecordDir();
    public static final String drcDir = buildDrcDir();
    public static final String userDir = buildUserDir();
    public static final String apkDir = buildApkDir();
    public static final String audioDir = buildAudioDir();
    public static final String logDir = buildLogDir();
    public static final String splashDir = buildSplashDir();
    public static final String hofDir = buildHofDir();
    public static final String videoDataDir = buildVideoDataDir();
    public static final String phoneInfoDir = buildPhoneInfoDir();
    public static final String shortVideoDir = buildShortVideoDir();
    public static final String vrDir = buildVrDir();
    public static final String resourceDir = buildResourceDir();
    public static final String videoDir = buildVideoDir();

    /**
     * Blank finals assigned in the static block, which runs after every initializer above, so
     * their builders can read vrDir, newImageDir, appRootDir and cacheRootDir.
     */
    public static final String musicDir;
    public static final String videoEditDir;
    public static final String effectsDir;
    public static final String giftResourceDir;
    public static final String v2ResourceDownDir;
    public static final String localVideoCutDir;
    public static final String sdkLogDir;
    public static final String accompV2Dir;
    public static final String skillDir;
    public static final String launchVideoDir;
    public static final String skinDir;

    static {
        buildVideoFollowDir();
        musicDir = buildMusicDir();
        videoEditDir = buildVideoEditDir();
        effectsDir = buildEffectsDir();
        giftResourceDir = buildGiftResourceDir();
        v2ResourceDownDir = buildV2ResourceDownDir();
        localVideoCutDir = buildLocalVideoCutDir();
        sdkLogDir = buildSdkLogDir();
        accompV2Dir = buildAccompV2Dir();
        skillDir = buildSkillDir();
        launchVideoDir = buildLaunchVideoDir();
        skinDir = buildSkinDir();
        buildVoiceDir();
        // Runs last so every field passed to ensureDirExists is already set; a still-unassigned
        // field would be null, and new File(null) throws NullPointerException.
        createAllDirs();
    }


    /**
     * Getters return the precomputed strings. Each path ends with File.separator, so callers can
     * append a file name directly.
     */
    public static String getAppRootDir() {
        return appRootDir;
    }

    public static String getCacheRootDir() {
        return cacheRootDir;
    }


    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getNewImageDir() {
        return newImageDir;
    }

    public static String getGifDir() {
        return gifDir;
    }

    public static String getAccompDir() {
        return accompDir;
    }

    public static String getLyricDir() {
        return lyricDir;
    }

    public static String getLiveRecordDir() {
        return liveRecordDir;
    }


    public static String getDrcDir() {
        return drcDir;
    }

    public static String getUserDir() {
        return userDir;
    }

    public static String getApkDir() {
        return apkDir;
    }

    public static String getAudioDir() {
        return audioDir;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getResourceDir() {
        return resourceDir;
    }

    public static String getVideoDataDir() {
        return videoDataDir;
    }

    public static String getPhoneInfoDir() {
        return phoneInfoDir;
    }


    public static String getVrDir() {
        return vrDir;
    }


    public static String getShortVideoDir() {
        return shortVideoDir;
    }

    public static String getAccompV2Dir() {
        return accompV2Dir;
    }

    public static String getVideoDir() {
        return videoDir;
    }

    public static String getMusicDir() {
        return musicDir;
    }

    public static String getSplashDir() {
        return splashDir;
    }

    public static String getHofDir() {
        return hofDir;
    }

    public static String getVideoEditDir() {
        return videoEditDir;
    }

    public static String getEffectsDir() {
        return effectsDir;
    }

    public static String getGiftResourceDir() {
        return giftResourceDir;
    }

    public static String getV2ResourceDownDir() {
        return v2ResourceDownDir;
    }

    public static String getLocalVideoCutDir() {
        return localVideoCutDir;
    }

    public static String getSdkLogDir() {
        return sdkLogDir;
    }

    public static String getSkillDir() {
        return skillDir;
    }

    public static String getLaunchVideoDir() {
        return launchVideoDir;
    }

    public static String getSkinDir() {
        return skinDir;
    }

    /**
     * 创建所有缓存目录，如果已经存在则不做操作。
     */
    public static void createAllDirs() {
        // The call order here is not needed for correctness, since mkdirs also creates missing
        // parents. Calling this again later re-creates directories deleted after startup.
        ensureDirExists(getAppRootDir());
        ensureDirExists(getCacheRootDir());
        ensureDirExists(getCacheDir());
        ensureDirExists(getNewImageDir());
        ensureDirExists(getGifDir());
        ensureDirExists(getAccompDir());
        ensureDirExists(getLyricDir());
        ensureDirExists(getLiveRecordDir());
        ensureDirExists(getDrcDir());
        ensureDirExists(getUserDir());
        ensureDirExists(getApkDir());
        ensureDirExists(getAudioDir());
        ensureDirExists(getLogDir());
        ensureDirExists(getSplashDir());
        ensureDirExists(getHofDir());
        ensureDirExists(getVideoDataDir());
        ensureDirExists(getPhoneInfoDir());
        ensureDirExists(getShortVideoDir());
        ensureDirExists(getVrDir());
        ensureDirExists(getResourceDir());
        ensureDirExists(getVideoDir());
        ensureDirExists(getMusicDir());
        ensureDirExists(getVideoEditDir());
        ensureDirExists(getEffectsDir());
        ensureDirExists(getGiftResourceDir());
        ensureDirExists(getV2ResourceDownDir());
        ensureDirExists(getLocalVideoCutDir());
        ensureDirExists(getSdkLogDir());
        ensureDirExists(getAccompV2Dir());
        ensureDirExists(getSkillDir());
        ensureDirExists(getLaunchVideoDir());
        ensureDirExists(getSkinDir());
    }

    /**
     * If a plain file already occupies the path, exists() is true and no directory is made; the
     * boolean from mkdirs is not checked, so the caller is not told when creation fails.
     */
    public static void ensureDirExists(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Dereferences the app context directly; if GlobalContext.getAppContext() returns null, this
     * throws and the class fails to initialize.
     */
    public static String resolveSystemCacheDir() {
        Context context = GlobalContext.getAppContext();
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Prefers the app-specific external files directory. It falls back to internal files storage
     * when the state is not MEDIA_MOUNTED, when reading the state throws, or when
     * getExternalFilesDir(null) returns null.
     */
    public static String resolveFilesRoot() {
        Context context = GlobalContext.getAppContext();

        boolean isSdCardMounted;
        try {
            isSdCardMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception exception) {
            isSdCardMounted = false;
        }

        if (isSdCardMounted) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }


    /**
     * Example: if the cache directory is /a/cache, the result is /a/cache/SampleApp/, and the
     * trailing separator lets children such as giftResource be appended without adding one.
     * BuildFlags.isTestBuild as shown returns false, so the SampleAppTest branch is not taken.
     */
    public static String buildCacheRootDir() {
        String cacheDirBase = resolveSystemCacheDir();

        return cacheDirBase + File.separator
                + (!BuildFlags.isTestBuild() ? "SampleApp" : "SampleAppTest")
                + File.separator;
    }

    /**
     * Same layout as buildCacheRootDir but based on resolveFilesRoot, so the whole tree lands on
     * external or internal storage depending on the state at class initialization.
     */
    public static String buildAppRootDir() {
        String filesDirBase = resolveFilesRoot();

        return filesDirBase + File.separator
                + (!BuildFlags.isTestBuild() ? "SampleApp" : "SampleAppTest")
                + File.separator;
    }

    /**
     * Builders from here on only concatenate strings and create nothing. Each reads its parent
     * through a getter, so calling one before that parent is assigned returns a path beginning
     * with "null".
     */
    public static String buildCacheDir() {
        return getAppRootDir() + "cache" + File.separator;
    }

    public static String buildNewImageDir() {
        return getAppRootDir() + "newImage" + File.separator;
    }

    public static String buildGifDir() {
        return getAppRootDir() + "gif" + File.separator;
    }

    public static String buildAccompDir() {
        return getAppRootDir() + "accomp" + File.separator;
    }

    public static String buildLyricDir() {
        return getAppRootDir() + "lyric" + File.separator;
    }

    public static String buildLiveRecordDir() {
        return getAppRootDir() + "liverecord" + File.separator;
    }


    public static String buildDrcDir() {
        return getAppRootDir() + "drc" + File.separator;
    }

    public static String buildUserDir() {
        return getAppRootDir() + "user" + File.separator;
    }

    public static String buildApkDir() {
        return getAppRootDir() + "apk" + File.separator;
    }

    public static String buildAudioDir() {
        return getAppRootDir() + "audio" + File.separator;
    }

    public static String buildLogDir() {
        return getAppRootDir() + "log" + File.separator;
    }

    public static String buildPhoneInfoDir() {
        return getAppRootDir() + "phoneinfo" + File.separator;
    }

    public static String buildVideoDataDir() {
        return getAppRootDir() + "videodata" + File.separator;
    }

    public static String buildVrDir() {
        return getAppRootDir() + "vr" + File.separator;
    }

    public static String buildShortVideoDir() {
        return getAppRootDir() + "shortVideo" + File.separator;
    }

    public static String buildAccompV2Dir() {
        return getAppRootDir() + "accomp_v2" + File.separator;
    }

    /**
     * Nested under vrDir: with appRootDir written as R, this gives R followed by vr/video/.
     */
    public static String buildVideoDir() {
        return getVrDir() + "video" + File.separator;
    }

    public static String buildMusicDir() {
        return getVrDir() + "music" + File.separator;
    }

    /**
     * Nested under newImageDir, giving R followed by newImage/splash/.
     */
    public static String buildSplashDir() {
        return getNewImageDir() + "splash" + File.separator;
    }

    public static String buildHofDir() {
        return getNewImageDir() + "sampleapphof" + File.separator;
    }

    /**
     * The result equals videoDir followed by follow/.
     */
    public static String buildVideoFollowDir() {
        return getVrDir() + "video" + File.separator + "follow" + File.separator;
    }

    public static String buildVoiceDir() {
        return getVrDir() + "voice" + File.separator;
    }

    public static String buildResourceDir() {
        return getVrDir() + "resource" + File.separator;
    }

    public static String buildVideoEditDir() {
        return getVrDir() + "videoedit" + File.separator;
    }

    public static String buildEffectsDir() {
        return getVrDir() + "effects" + File.separator;
    }

    /**
     * The only derived path under cacheRootDir rather than appRootDir, so it stays in internal
     * cache storage even when appRootDir is on external storage.
     */
    public static String buildGiftResourceDir() {
        return getCacheRootDir() + "giftResource" + File.separator;
    }

    public static String buildV2ResourceDownDir() {
        return getAppRootDir() + "V2ResourceDown" + File.separator;
    }

    public static String buildLocalVideoCutDir() {
        return getAppRootDir() + "lovalvideocut" + File.separator;
    }

    public static String buildSdkLogDir() {
        return getAppRootDir() + "sdklog" + File.separator;
    }

    /**
     * Nested under newImageDir, giving R followed by newImage/skill/.
     */
    public static String buildSkillDir() {
        return getNewImageDir() + "skill" + File.separator;
    }

    public static String buildLaunchVideoDir() {
        return getAppRootDir() + "launchVideo" + File.separator;
    }

    /**
     * Directly under appRootDir, giving R followed by skin/. It is the last path createAllDirs
     * creates.
     */
    public static String buildSkinDir() {
        return getAppRootDir() + "skin" + File.separator;
    }


}
