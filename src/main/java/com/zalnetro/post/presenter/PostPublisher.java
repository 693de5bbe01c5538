package com.zalnetro.post.presenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnetro.base.BaseActivity;
import com.zalnetro.entity.UploadFileEntity;
import com.zalnetro.network.ServiceProvider;
import com.zalnetro.post.model.PostMessageResultEntity;
import com.zalnetro.retrofit.network.RequestBodies;
import com.zalnetro.utils.StorageUtils;
import com.zalnetro.utils.UriUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostPublisher {

    /**
     * Every callback lands here, and always on the main thread because each chain ends with
     * observeOn(mainThread()).
     */
    private SimpleContract.SimpleView view;

    public PostPublisher(SimpleContract.SimpleView view) {
        this.view = view;
    }

    /**
     * Subscribes immediately and keeps no Disposable, so the request runs to its end regardless of
     * the view's lifecycle.
     */
    public void subscribeResult(Observable<PostMessageResultEntity> obs) {
        obs.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<PostMessageResultEntity>() { // 成功
                    @Override
                    public void accept(PostMessageResultEntity entity) throws Exception {
                        // A null entity is treated like a failed post rather than a success.
                        if (entity != null) {
                            view.onPostSuccess();
                            view.hideLoading();
                        } else {
                            view.onPostFailed();
                            view.hideLoading();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() { // 失败
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.onPostFailed();
                        view.hideLoading();
                    }
                });
    }


    /**
     * @Description: 发布多张图片
     */
    public void uploadImages(final BaseActivity activity, final List<String> files) {
        // Filled only from onNext on the main thread. Because concat runs uploads in sequence, ids
        // keep the input order of the files that were actually uploaded.
        final List<String> ids = new ArrayList<>();
        view.showLoading();
        Observable.just(files)
                .filter(new io.reactivex.functions.Predicate<List<String>>() {
                    @Override
                    public boolean test(List<String> strings) throws Exception {
                        // An empty list is filtered out, so no upload runs and the stream
                        // completes at once, calling onUploadSuccess with an empty string.
                        return !strings.isEmpty();
                    }
                })
                .flatMap(new io.reactivex.functions.Function<List<String>, ObservableSource<UploadFileEntity>>() {
                    @Override
                    public ObservableSource<UploadFileEntity> apply(List<String> strings) throws Exception {
                        List<Observable<UploadFileEntity>> uploadObservables = new ArrayList<>();
                        for (int i = 0; i < strings.size(); i++) {
                            String file = strings.get(i);
                            // handle empty path
                            if (TextUtils.isEmpty(file)) {
                                // Null or empty entries are skipped. If every entry is skipped,
                                // concat gets an empty list and the result is again an empty id
                                // string.
                                continue;
                            }
                            // create request body
                            RequestBody body;
                            // A content URI is read fully into memory through a file descriptor.
                            // Its name is the URI's last path segment, or a random UUID when that
                            // segment is empty. Any exception while opening or reading skips the
                            // file silently.
                            if (file.startsWith("content://")) {
                                Uri uri = Uri.parse(file);
                                try {
                                    body = RequestBodies.createBytesBody(StorageUtils.readBytesFromDescriptor(UriUtils.openFileDescriptor(activity, uri)));
                                    file = uri.getLastPathSegment();
                                    if (TextUtils.isEmpty(file))
                                        file = UUID.randomUUID().toString();
                                } catch (Exception e) {
                                    continue;
                                }
                            } else {
                                File f = new File(file);
                                // A plain path whose file does not exist is skipped rather than
                                // failing the batch.
                                if (!f.exists()) {
                                    continue;
                                }
                                body = RequestBodies.createFileBody(f);
                                file = f.getName();
                            }
                            // create body part
                            MultipartBody.Part metaPart = MultipartBody.Part.createFormData("file", URLEncoder.encode(file, "utf-8"), body);
                            // create upload request
                            Observable<UploadFileEntity> observable = activity.applyResult(ServiceProvider.getApiService().uploadFile(metaPart));
                            // The part filename is URL-encoded in UTF-8 before the request is
                            // built, so "a b.jpg" is sent as "a+b.jpg".
                            uploadObservables.add(observable);
                        }
                        // concat subscribes to each upload only after the previous one completes.
                        // The first error ends the whole stream, so later files are never sent.
                        return Observable.concat(uploadObservables);
                    }
                })
                .compose(activity.lifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<UploadFileEntity>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(UploadFileEntity entity) {
                        // Each successful upload contributes one material id, turned to a string
                        // for joining.
                        ids.add(String.valueOf(entity.getMaterialId()));
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Ids gathered before the error are dropped. The view only learns that the
                        // batch failed.
                        view.onUploadFailed();
                        view.hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Reached only after every queued upload has succeeded, e.g. ids
                        // ["12","34"] give "12,34".
                        view.onUploadSuccess(joinIds(ids));
                    }
                });
    }

    // Joins the uploaded material ids with commas
    private String joinIds(List<String> ids) {
        // An empty list yields "". A comma goes only between items, so ["5","9","7"] gives "5,9,7"
        // with no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            builder.append(ids.get(i));
            if (i < ids.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
