/*
 * Base view model that creates its repository by reflection from the subclass's type argument,
 * inside the constructor.
 */
package com.selvario.lzsy.ui.activity;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.priberio.lib.decode.decode.BaseRepository;

import java.lang.reflect.ParameterizedType;

/**
 * ViewModel 基类: makes the repository of the type argument.
 */
public class BaseViewModel<T extends BaseRepository> extends AndroidViewModel {

    protected T mRepository;
    protected String tag = getClass().getSimpleName();

    @SuppressWarnings("unchecked")
    public BaseViewModel(@NonNull Application application) {
        super(application);
        try {
            // Needs a direct subclass with a concrete type, as in WebViewModel extends
            // BaseViewModel<MainRepository>. The repository class must have a public no-argument
            // constructor.
            Class<T> cls = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            mRepository = cls.newInstance();
        } catch (Exception e) {
            // Any failure, a wrong cast or a missing constructor alike, becomes an
            // IllegalStateException naming the view model class.
            throw new IllegalStateException("can not create the repository of " + tag, e);
        }
    }
}
