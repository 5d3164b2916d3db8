/*
 * Loads video data for views: recommendations, paged videos for a category and label, title
 * search, single video details, a stream address text and the category list. Each public method
 * fills in the request, runs the apiService call through the rest and observeOn transformers, and
 * routes the result or error to a small static handler. View handlers hide the loading state
 * first. On failure, every error handler except showTextError calls loadFail only for an
 * ApiException, so other errors produce no failure callback.
 */
package com.vallalor.common.presenter;

import com.vallalor.common.api.ApiException;
import com.vallalor.common.api.ApiResponseTransformer;
import com.vallalor.common.api.DataNullCodeSuccessException;
import com.vallalor.common.base.LoadCallback;
import com.vallalor.common.base.LoadingView;
import com.vallalor.common.entity.request.VideoListBody;
import com.vallalor.common.entity.response.PageData;
import com.vallalor.common.entity.response.VideoCategory;
import com.vallalor.common.entity.response.VideoInfo;
import com.vallalor.common.entity.response.VideoSummary;

import java.util.List;

public class VideoPresenter extends BasePresenter {

    private static void showPageData(LoadingView<PageData<VideoSummary>> view, PageData<VideoSummary> data) {
        view.hideLoading();
        view.loadSuccess(data);
    }

    private static void showVideoInfo(LoadingView<VideoInfo> view, VideoInfo info) {
        view.hideLoading();
        view.loadSuccess(info);
    }

    /**
     * Errors that are not ApiException only hide the loader, and no loadFail follows.
     */
    private static void showPageError(LoadingView<PageData<VideoSummary>> view, Throwable error) {
        view.hideLoading();
        if (error instanceof ApiException) {
            view.loadFail(((ApiException)error).errorMessage);
        }

    }

    private static void showCategories(LoadingView<List<VideoCategory>> view, List<VideoCategory> categories) {
        view.hideLoading();
        view.loadSuccess(categories);
    }

    private static void reportVideoList(LoadCallback<List<VideoSummary>> callback, List<VideoSummary> videos) {
        callback.loadSuccess(videos);
    }

    /**
     * Errors that are not ApiException produce no callback at all.
     */
    private static void reportVideoListError(LoadCallback<List<VideoSummary>> callback, Throwable error) {
        if (error instanceof ApiException) {
            callback.loadFail(((ApiException)error).errorMessage);
        }

    }

    /**
     * The category and label from the request are passed back with the page, so the receiver can
     * tell which filter each page was loaded for.
     */
    private static void reportPageData(VideoPresenter.PageLoadCallback<PageData<VideoSummary>> callback, Long category, Long label, PageData<VideoSummary> data) {
        callback.hideLoading();
        callback.onPageLoaded(category, label, data);
    }

    private static void reportPageError(VideoPresenter.PageLoadCallback<PageData<VideoSummary>> callback, Throwable error) {
        callback.hideLoading();
        if (error instanceof ApiException) {
            callback.loadFail(((ApiException)error).errorMessage);
        }

    }

    private static void showText(VideoPresenter.TextLoadCallback<String> callback, String text) {
        callback.hideLoading();
        callback.loadSuccess(text);
    }

    private static void showTextError(VideoPresenter.TextLoadCallback<String> callback, Throwable error) {
        callback.hideLoading();
        // DataNullCodeSuccessException is checked first, so it goes to loadFail with an empty
        // message even if it is also an ApiException. Other ApiExceptions go to onTextError
        // instead of loadFail.
        if (error instanceof DataNullCodeSuccessException) {
            callback.loadFail("");
        } else if (error instanceof ApiException) {
            callback.onTextError(((ApiException)error).errorMessage);
        }

    }

    private static void showInfoError(LoadingView<VideoInfo> view, Throwable error) {
        view.hideLoading();
        if (error instanceof ApiException) {
            view.loadFail(((ApiException)error).errorMessage);
        }

    }

    private static void showCategoryError(LoadingView<List<VideoCategory>> view, Throwable error) {
        view.hideLoading();
        if (error instanceof ApiException) {
            view.loadFail(((ApiException)error).errorMessage);
        }

    }

    /**
     * There is no showLoading call, because a plain LoadCallback has no loading state; its
     * handlers hide nothing for the same reason.
     */
    public void loadVideoSummaries(int currentPage, int pageSize, Long category, LoadCallback<List<VideoSummary>> callback) {
        VideoListBody body = new VideoListBody();
        body.currentPage = currentPage;
        body.pageSize = pageSize;
        body.category = category;
        this.apiService.getRecommendations(body).compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((videos) -> {
            reportVideoList(callback, videos);
        }, (error) -> {
            reportVideoListError(callback, error);
        });
    }

    /**
     * category and label are boxed Longs and may be null; both are copied into the body and echoed
     * back through onPageLoaded.
     */
    public void loadPagedVideos(int currentPage, int pageSize, Long category, Long label, VideoPresenter.PageLoadCallback<PageData<VideoSummary>> callback) {
        callback.showLoading();
        VideoListBody body = new VideoListBody();
        body.currentPage = currentPage;
        body.pageSize = pageSize;
        body.category = category;
        body.label = label;
        this.apiService.getLabelVideos(body).compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((data) -> {
            reportPageData(callback, category, label, data);
        }, (error) -> {
            reportPageError(callback, error);
        });
    }

    public void loadVideoInfo(long videoId, LoadingView<VideoInfo> view) {
        view.showLoading();
        this.apiService.getVideoDetail(videoId).compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((info) -> {
            showVideoInfo(view, info);
        }, (error) -> {
            showInfoError(view, error);
        });
    }

    public void confirmVideo(long videoId, VideoPresenter.TextLoadCallback<String> callback) {
        callback.showLoading();
        // The fixed second argument "YES" is sent with every request, and the returned String is
        // delivered through loadSuccess.
        this.apiService.getStreamAddress(videoId, "YES").compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((text) -> {
            showText(callback, text);
        }, (error) -> {
            showTextError(callback, error);
        });
    }

    public void loadCategories(LoadingView<List<VideoCategory>> view) {
        view.showLoading();
        this.apiService.getVideoCategories().compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((categories) -> {
            showCategories(view, categories);
        }, (error) -> {
            showCategoryError(view, error);
        });
    }

    public void searchVideos(String title, LoadingView<PageData<VideoSummary>> view) {
        view.showLoading();
        VideoListBody body = new VideoListBody();
        // Page 1 with a page size of Integer.MAX_VALUE asks for every matching title in a single
        // page.
        body.currentPage = 1;
        body.pageSize = Integer.MAX_VALUE;
        body.title = title;
        this.apiService.getTitleVideos(body).compose(ApiResponseTransformer.restResponseTransformer()).compose(ApiResponseTransformer.observeOnTransformer()).subscribe((data) -> {
            showPageData(view, data);
        }, (error) -> {
            showPageError(view, error);
        });
    }

    /**
     * Adds a separate error path for ApiException failures, leaving loadFail for the
     * DataNullCodeSuccessException case.
     */
    public interface TextLoadCallback<T> extends LoadingView<T> {
        void onTextError(String message);
    }

    /**
     * Takes the place of loadSuccess for paged results, with a call that also carries the
     * requested category and label.
     */
    public interface PageLoadCallback<T> extends LoadingView<T> {
        void onPageLoaded(Long category, Long label, PageData<VideoSummary> data);
    }
}
