/*
 * Pairs a list presenter with its view. The presenter takes a request with a query type, paging
 * and filters, and the view receives the resulting AssignedWork list.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworklist;

import cn.galleno.oa.data.entity.AssignedWork;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface AssignedWorkListContract {
    interface Presenter extends BasePresenter {
        void getAssignedWorkList(int assignmentType, int page, int rows, String memberName, int level, int status);
    }

    interface View extends BaseView {
        void showAssignedWorkList(List<AssignedWork> assignedWorks);
    }
}
