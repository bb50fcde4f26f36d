// Stand-in for Firebase Storage's UploadTask: copies the file into the local bucket on the main
// looper, once the caller has attached its listeners, telling progress and then success or
// failure.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {

    public class TaskSnapshot {

        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return source.length();
        }
    }

    private final File source;
    private final File target;
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(File source, File target) {
        this.source = source;
        this.target = target;
        // The copy runs on the main thread here. Firebase uploads in the background and still
        // calls listeners on the main thread. A listener added after this posted upload has run is
        // never called, unlike Firebase's task, which calls it on completion.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    private void upload() {
        long done = 0;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(new TaskSnapshot(done));
                }
            }
        } catch (IOException e) {
            for (OnFailureListener listener : failureListeners) {
                listener.onFailure(e);
            }
            return;
        }
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            listener.onSuccess(new TaskSnapshot(done));
        }
    }
}
