package com.gj.rong.constant;

import com.gj.basemodule.model.LocalBean;
import com.google.gson.Gson;

import java.util.List;

/**
 * The members' chat bubble skins bundled with the app (LocalBean.mbList, in TagJsonProvider's
 * JSON).
 */
public class MbListHelper {

    /** The skin at that index, or null when there is none. */
    public static LocalBean.MbListDTO getMbItem(int index) {
        List<LocalBean.MbListDTO> skins = new Gson().fromJson(TagJsonProvider.getTagJson(), LocalBean.class).mbList;
        return skins == null || index < 0 || index >= skins.size() ? null : skins.get(index);
    }
}
