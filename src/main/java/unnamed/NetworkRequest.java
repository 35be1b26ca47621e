package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A request body of type Q whose answer is read as S. The body is sent as a JSON object of the
 * public fields that bodyType declares or inherits.
 */
public class NetworkRequest<Q, S> {
    public final Q body;
    public final Class<? extends Q> bodyType;

    public NetworkRequest(Q body, Class<? extends Q> bodyType) {
        this.body = body;
        this.bodyType = bodyType;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field field : bodyType.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                json.put(field.getName(), JSONObject.wrap(field.get(body)));
            } catch (IllegalAccessException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }
}
