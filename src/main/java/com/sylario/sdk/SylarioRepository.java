package com.sylario.sdk;

import com.sylario.sdk.net.api.ApiClient;
import com.sylario.sdk.net.callback.IBookmarkCallBack;
import com.sylario.sdk.net.callback.ICallBack;
import com.sylario.sdk.net.callback.IPicsCallBack;
import com.sylario.sdk.net.task.AddStoreTask;
import com.sylario.sdk.net.task.BookmarkTask;
import com.sylario.sdk.net.task.QueryPicsTask;
import com.sylario.sdk.net.task.RecommendTask;

public class SylarioRepository {
    private ApiClient apiService;

    private static SylarioRepository instance = null;

    private SylarioRepository(String mac, String ticket, String sdkappid, String secret) {
        apiService = ApiClient.create(mac, ticket, sdkappid, secret);
    }

    public static SylarioRepository getInstance() {
        if (instance == null) {
            throw new NullPointerException("斗图SDK未初始化");
        }
        return instance;
    }

    static void initialize(String mac, String ticket, String sdkappid, String secret) {
        synchronized (SylarioRepository.class) {
            instance = new SylarioRepository(mac, ticket, sdkappid, secret);
        }
    }

    /**
     * 添加收藏
     *
     * @param id       表情包id
     * @param callBack 回调函数
     */
    public void addStore(int id, ICallBack callBack) {
        int[] ids = {id};
        new AddStoreTask(ids, apiService, callBack);
    }

    /**
     * 多个添加收藏
     *
     * @param ids      表情包id集合
     * @param callBack 回调函数
     */
    public void addStores(int[] ids, ICallBack callBack) {
        new AddStoreTask(ids, apiService, callBack);
    }

    /**
     * 获取单个表情包
     *
     * @param id       表情包id
     * @param callBack 回调函数
     */
    public void queryPic(int id, IPicsCallBack callBack) {
        int[] ids = {id};
        new QueryPicsTask(ids, apiService, callBack);
    }

    /**
     * 批量获取表情包
     *
     * @param ids      表情包id集合
     * @param callBack 回调函数
     */
    public void queryPics(int[] ids, IPicsCallBack callBack) {
        new QueryPicsTask(ids, apiService, callBack);
    }

    /**
     * 获取收藏列表
     *
     * @param count    请求多少条数据
     * @param callBack 回调函数
     */
    public void requestBookmark(int count, IBookmarkCallBack callBack) {
        new BookmarkTask(null, apiService, count, callBack);
    }

    /**
     * 获取收藏列表
     *
     * @param callBack 回调函数
     */
    public void requestBookmark(IBookmarkCallBack callBack) {
        new BookmarkTask(null, apiService, callBack);
    }

    /**
     * 获取收藏列表
     *
     * @param lastId   上次返回的lastId
     * @param count    请求多少条数据
     * @param callBack 回调函数
     */
    public void requestBookmarkWithId(Long lastId, int count, IBookmarkCallBack callBack) {
        new BookmarkTask(lastId, apiService, count, callBack);
    }

    /**
     * 获取收藏列表
     *
     * @param lastId   上次返回的lastId
     * @param callBack 回调函数
     */
    public void requestBookmarkWithId(Long lastId, IBookmarkCallBack callBack) {
        new BookmarkTask(lastId, apiService, callBack);
    }

    /**
     * 获取推荐列表
     *
     * @param callBack 回调函数
     */
    public void requestRecommend(IPicsCallBack callBack) {
        new RecommendTask(apiService, callBack);
    }
}
