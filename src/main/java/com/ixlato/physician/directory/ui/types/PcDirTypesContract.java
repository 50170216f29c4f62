/*
 * Defines the directory types screen: the presenter loads the types for a directory, the view
 * receives the list, and the interactor emits it as an ArrayList, which the presenter can then
 * save into a Bundle.
 */
package com.ixlato.physician.directory.ui.types;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.physician.directory.models.DirectoryTypeImpl;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PcDirTypesContract
{
    public interface View extends Mvp.View
    {
        void setTypes(List<DirectoryTypeImpl> types);
    }

    public interface Presenter extends Mvp.Presenter<View>
    {
        void getTypes();
    }

    public interface Interactor
    {
        Observable<ArrayList<DirectoryTypeImpl>> getTypes();
    }
}
