package app.gateway.api;

import com.v3d.android.library.gateway.model.abstracts.APIData;

/**
 * Placeholder qui contiendra rien lors de la demande
 */
public class EmptyApiData implements APIData {

    /**
     * Keeps Object's default identity string, since the class carries no data.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
