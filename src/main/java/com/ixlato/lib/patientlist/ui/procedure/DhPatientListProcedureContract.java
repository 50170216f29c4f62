/*
 * Defines the MVP roles for the procedure picker: the interactor produces list items, the
 * presenter fetches them, and the view receives them.
 */
package com.ixlato.lib.patientlist.ui.procedure;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

import io.reactivex.Observable;

import java.util.List;

public class DhPatientListProcedureContract
{
    public interface Interactor
    {
        Observable<List<IDhPatientListItemInterface>> getProcedures();
    }

    public interface View extends Mvp.View
    {
        void setProcedures(List<IDhPatientListItemInterface> procedures);
    }

    public interface Presenter extends Mvp.Presenter<View>
    {
        void getProcedures();
    }
}
