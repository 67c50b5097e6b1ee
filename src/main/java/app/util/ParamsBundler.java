package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.soldalin.intmpa.model.web.PageParams;

import java.io.Serializable;
import java.util.List;

import app.util.log.Logger;

/**
 * Turns a native page's parameters into intent extras: "1&Class" values are JSON read as that
 * Serializable class, "2&Class" as that Parcelable class, anything else is kept as text.
 */
public final class ParamsBundler {
    private ParamsBundler() {
    }

    public static Bundle toBundle(List<PageParams> params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        for (PageParams param : params) {
            if (param.dataType != null && (param.isSerializable() || param.isParcelable())) {
                try {
                    Object value = new Gson().fromJson(param.data, Class.forName(param.getDataType()));
                    if (param.isParcelable()) {
                        bundle.putParcelable(param.key, (Parcelable) value);
                    } else {
                        bundle.putSerializable(param.key, (Serializable) value);
                    }
                    continue;
                } catch (ClassNotFoundException | RuntimeException e) {
                    Logger.error("bad page param " + param.key + ": " + e);
                }
            }
            bundle.putString(param.key, param.data);
        }
        return bundle;
    }
}
