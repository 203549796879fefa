/*
 * MVP contract for the class screen: the presenter loads the classes, and the view receives them
 * as a list of groups, each shown under one grade header.
 */
package cn.galleno.oa.ui.clazzlist;

import cn.galleno.oa.data.entity.Clazz;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface ClazzListContract {
    interface View extends BaseView {

        void showClazzList(List<List<Clazz>> clazzList);
    }

    interface Presenter extends BasePresenter {
        void getClazzList();
    }
}
