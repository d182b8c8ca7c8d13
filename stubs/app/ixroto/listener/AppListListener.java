// Stand-in for the IxroTo (Apps+) SDK's app-list callback.
package app.ixroto.listener;

import com.orange.essentials.ixroto.model.IxroToSection;

import java.util.ArrayList;

public interface AppListListener {
    void onListLoaded(ArrayList<IxroToSection> sections, boolean needToUpdate);

    void onFinished();

    void onError(int errorCode);
}
