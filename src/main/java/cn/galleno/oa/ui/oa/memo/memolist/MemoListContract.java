/*
 * Pairs the memo list view, which receives a page of memos, with the presenter that requests a
 * page by number and size.
 */
package cn.galleno.oa.ui.oa.memo.memolist;

import cn.galleno.oa.data.entity.Memo;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

/**
 * 协议接口，创建View,Presenter接口
 */
interface MemoListContract {

  interface View extends BaseView {

    //显示备忘录列表
    void showMemoList(List<Memo> memoList);
  }

  interface Presenter extends BasePresenter {

    //获取备忘录
    void getMemoList(int page, int rows);
  }
}
