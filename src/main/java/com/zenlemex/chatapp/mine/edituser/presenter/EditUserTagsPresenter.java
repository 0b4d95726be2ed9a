/*
 * Lets the user browse and save profile tags. Server tags are requested by page number with
 * maxTagCount and appended to the view, while a category choice parses a bundled JSON once and
 * appends that category's local list. Saving splits four ways: an empty selection goes either to
 * saveInterestTags with an empty id string or to deleteAllTags, and a non-empty one goes either to
 * saveInterestTags under its category slot or to saveUserInfo as the tag field. Each success
 * reports the tags and the server value back to the view.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.api.result.SaveResult;
import com.gj.basemodule.model.LocalBean;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.observer.ApiObserver;
import com.google.gson.Gson;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserContract;
import com.gj.rong.constant.TagJsonProvider;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.log.Logger;

public class EditUserTagsPresenter implements EditUserContract.Presenter {

    private static final String TAG = "EditUserTagsPresenter";
    /**
     * Sent with every tag request as the count argument.
     */
    private final int maxTagCount = 14;

    private MineRepository repository;
    private EditUserContract.View2 view;

    private LocalBean.TagListDTO tagList;

    /**
     * Next page to request; starts at 1 and moves forward only after a page arrives, so a failed
     * load asks for the same page next time.
     */
    private int page = 1;

    public EditUserTagsPresenter(EditUserContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        repository = MineRepository.getInstance();
    }


    @Override
    public void loadTags(boolean loadAll) {
        repository.fetchUserTags(loadAll, page, maxTagCount)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleTags((List<Tag>) o);
                    }

                    public void handleTags(List<Tag> value) {
                        // An empty page still advances the counter, e.g. after the first success
                        // page is 2.
                        page++;
                        view.appendTags(value);

                    }
                });
    }

    @Override
    public void selectTagCategory(int type) {
        try {
            if (tagList == null) {
                // Parsed on first use and cached in tagList; a parse failure leaves it null, so
                // the next call tries again, and the error lands in the catch below.
                tagList = new Gson().fromJson(TagJsonProvider.getTagJson(), LocalBean.class).tagList;
            }

            List<Tag> tags = null;
            // Types 1 to 6 map to character, sport, music, food, movie and travel; any other
            // value, or a category missing from the JSON, leaves tags null and returns without
            // touching the view.
            switch (type) {
                case 1:
                    tags = tagList.character;
                    break;
                case 2:
                    tags = tagList.sport;
                    break;
                case 3:
                    tags = tagList.music;
                    break;
                case 4:
                    tags = tagList.food;
                    break;
                case 5:
                    tags = tagList.movie;
                    break;
                case 6:
                    tags = tagList.travel;
                    break;
                default:
                    break;
            }
            if (tags == null) {
                return;
            }

            view.appendTags(tags);
        } catch (Exception e) {
            // Parse and lookup failures are only logged; the view gets nothing.
            Logger.e(TAG, "解析标签数据出错 " + e.getMessage());
        }
    }

    private String joinTagIds(List<Tag> value) {
        // Null or empty input gives null, not an empty string; otherwise ids are joined with
        // commas, e.g. ids 3, 7, 9 give "3,7,9" with no trailing comma.
        if (value == null || value.size() == 0) {
            return null;
        }

        int len = value.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append(value.get(i).id);
            if (i != len - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void saveTags(boolean completeTags, final List<Tag> value, int type) {
        // A null or empty selection skips the loading indicator. With completeTags it saves an
        // empty id string for the category; without it the deleteAllTags path runs with false.
        if (value == null || value.size() == 0) {
            if (completeTags) {
                requestSaveTags(value, type, "");
            } else {
                saveAudioAllow(completeTags);
            }
            return;
        }

        view.showLoading();

        if (completeTags) {
            // Complete mode sends the joined ids in the slot for type; loading is hidden in either
            // callback.
            requestSaveTags(value, type, joinTagIds(value));

        } else {
            String tagIds = joinTagIds(value);
            // Only the third field carries the ids; the other three go as null.
            repository.saveUserInfo(null, null, tagIds, null)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleSaved((SaveResult) o);
                        }

                        public void handleSaved(SaveResult uploadResult) {
                            view.hideLoading();
                            view.showSavedTags(value, uploadResult.value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            view.hideLoading();
                        }
                    });
        }
    }

    // Sends the ids only in the slot that matches the tag category
    private void requestSaveTags(List<Tag> tags, int type, String ids) {
        // For example type 3 with ids "3,7" sends null, "3,7", null, null, null; type 1 matches no
        // slot, so all five are null.
        repository.saveInterestTags(
                type == 2 ? ids : null,
                type == 3 ? ids : null,
                type == 4 ? ids : null,
                type == 5 ? ids : null,
                type == 6 ? ids : null
        )
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSaved((SaveResult) o);
                    }


                    public void handleSaved(SaveResult uploadResult) {
                        view.hideLoading();
                        view.showSavedTags(tags, uploadResult.value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }
                });
    }

    private void saveAudioAllow(boolean grayscale) {
        // Does not show or hide loading; on success the view gets an empty tag list with the
        // server value, and errors go to the base observer only.
        repository.deleteAllTags(grayscale)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSaved((SaveResult) o);
                    }

                    public void handleSaved(SaveResult uploadResult) {
                        view.showSavedTags(new ArrayList<Tag>(), uploadResult.value);
                    }
                });
    }

    @Override
    public void start() {

    }
}
