package serialize;

/** What a {@link json.JsonConvertible} builds its JSON form through; no caller uses a member of it. */
public class SerializationManager {
}
