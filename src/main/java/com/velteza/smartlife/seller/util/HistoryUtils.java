/*
 * Stores the app's recent list and its search history through the shared database helper returned
 * by DbHolder.getDbUtil(). The recent list is saved on an IO thread with fire-and-forget logging.
 * The search-history methods query, save and delete synchronously on the caller's thread, and
 * removeLabel trims the stored history to a fixed length.
 */
package com.velteza.smartlife.seller.util;

import android.util.Log;

import com.velteza.smartlife.seller.bean.RecentBean;
import com.velteza.smartlife.seller.bean.RpSearchHistoryBean;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HistoryUtils {


    /**
     * 在IO线程中保存最近列表
     */
    public static void updateRecentList(final List<RecentBean> recentBeans) {
        // Each bean is saved on an IO scheduler and only log lines reach the main thread, so the
        // caller gets no result and cannot tell whether any save failed.
        Observable.just(recentBeans)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<RecentBean>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<RecentBean> recentBeanList) {
                        for (RecentBean recentBean : recentBeanList) {
                            DbHolder.getDbUtil().save(recentBean);
                        }
                        return Observable.just(true);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Log.e("log", "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("log", "onError: ");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Log.e("log", "onNext: ");
                    }
                });
    }
    
    /**
     * Deletes every row of whatever entity class is passed, not only search-history rows.
     */
    public static void clearRpHistory(Class<?> clazz) {
        DbHolder.getDbUtil().deleteAll(clazz);
    }

    public static List<RpSearchHistoryBean> getRpHistory(){
        return DbHolder.getDbUtil().query(RpSearchHistoryBean.class);
    }

    public static void insertOrUpdateRpHistory(RpSearchHistoryBean rpHistoryBean){
        DbHolder.getDbUtil().save(rpHistoryBean);
    }

    public static void removeLabel(){

        if(getRpHistory().size()<30)return;

        // Keeps entries 0 to 28 in query order and deletes the rest; for example, 35 stored
        // entries give subList(29, 35), which deletes 6 and leaves 29.
        List<RpSearchHistoryBean> oldBeans = getRpHistory().subList(29, getRpHistory().size());

        for(RpSearchHistoryBean bean:oldBeans){
            DbHolder.getDbUtil().delete(bean);
        }
    }

}
