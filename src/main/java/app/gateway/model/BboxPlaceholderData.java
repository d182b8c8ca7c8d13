package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

// Empty APIData that carries no values
public class BboxPlaceholderData implements APIData {
}
