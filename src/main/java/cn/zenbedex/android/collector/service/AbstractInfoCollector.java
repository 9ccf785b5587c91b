/*
 * Base class for identifier sources, holding the context and callback and collecting text lines
 * into a shared result list. Subclasses add values with addResult and failures with addError.
 * getSummary joins the lines, and it returns null when none were added. execShell runs a command
 * behind a decoded prefix and gives back the first line the command printed.
 */
package cn.zenbedex.android.collector.service;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.core.util.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractInfoCollector implements InfoSource {
    public static final String TAG = decode("", 114);
    /**
     * Raw list of strings kept in insertion order, which getSummary follows.
     */
    public List results = new ArrayList();
    public CollectorCallback callback;
    public Context context;

    public AbstractInfoCollector(Context context, CollectorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public String getSystemProperty(String key) {
        return SystemInfo.get(key);
    }

    public void addResult(String result) {
        this.results.add(result);
    }

    // Runs a shell command and returns the first line of its output
    public String execShell(String cmd) {
        Process process = null;
        InputStream inIs = null;
        BufferedReader buffer = null;
        try {
            // The decoded prefix is joined straight onto cmd. Only the first output line is read,
            // and the process is never waited for.
            process = Runtime.getRuntime().exec(decode("", 96) + cmd);
            inIs = process.getInputStream();
            buffer = new BufferedReader(new InputStreamReader(inIs), 1024);
            // Returning from try still runs finally, which closes both readers and destroys the
            // process.
            return buffer.readLine();
        } catch (IOException e) {
        } finally {
            try {
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e2) {
            }
            try {
                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e2) {
            }
            try {
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e3) {
            }
        }
        // Reached only after an IOException. A command that prints nothing returns null from
        // readLine instead.
        return "";
    }

    @Override
    public String getInfoSource() {
        return null;
    }

    @Override
    public String getSummary() {
        // Each result is followed by a newline: results "a" and "b" give "a\nb\n".
        StringBuilder sb = new StringBuilder();
        Iterator it = this.results.iterator();

        while (it.hasNext()) {
            String ev = (String) it.next();
            sb.append(ev);
            sb.append('\n');
        }

        String data = sb.toString();
        return TextUtils.isEmpty(data) ? null : data;
    }

    public void addError(Exception e) {
        // The error goes into the same list as normal results, so it shows up inside the summary.
        this.results.add(decode("", 86) + e);
    }

    // Hex-decodes the input and undoes the chained XOR applied to it
    public static String decode(String message, int num) {
        String result = "";
        try {
            int keyLen = 51;
            int strLen = message.length() / 2;
            char[] arr = message.toCharArray();
            byte[] bytes = new byte[strLen];
            for (int i = 0; i < strLen; i++) {
                int high = "".indexOf(arr[i * 2]) << 4;
                int low = "".indexOf(arr[i * 2 + 1]);
                bytes[i] = (byte) (high | low);
            }
            // Same scheme as InfoCollector's decoder with other constants: for TAG, 51 ^ 114 gives
            // 65, and the first byte is XORed with 31.
            byte nextKey = (byte) (keyLen ^ num);
            int size = bytes.length;
            bytes[0] ^= (byte) 31;
            byte tmpOld = bytes[0];
            byte tmpNext = 0;
            for (int i = 1; i < size; i++) {
                tmpNext = bytes[i];
                bytes[i] ^= tmpOld ^ nextKey;
                tmpOld = tmpNext;
            }
            result = new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
