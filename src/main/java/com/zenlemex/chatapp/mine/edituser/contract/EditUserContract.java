/*
 * Pairs the tag-editing presenter with its view: the presenter loads, picks and saves tags, and
 * the view shows them, appends pages and reports saved results.
 */
package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.gj.basemodule.model.Tag;

import java.util.List;

public interface EditUserContract {

    interface Presenter extends BasePresenter {
        void loadTags(boolean fromCache);

        /**
         * type selects the tag category the saved ids belong to.
         */
        void saveTags(boolean completedEverytime, List<Tag> tags, int type);

        void selectTagCategory(int type);

    }

    interface View2 extends BaseView<Presenter> {

        boolean hasPendingChanges();

        void showLoading();

        void showTags(List<Tag> tags);

        void showSavedTags(List<Tag> tags, String privacy);

        void hideLoading();

        void appendTags(List<Tag> tags);
    }

}
