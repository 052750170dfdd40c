package tracing;

/**
 * A named, numbered tag that a traced task carries.
 */
public final class Tag {
    final String tagName;
    final long tagId;

    Tag(String tagName, long tagId) {
        this.tagName = tagName;
        this.tagId = tagId;
    }
}
