package tracing;

/**
 * Links a traced task to the one that started it, by the link's id.
 */
public final class Link {
    final long linkId;

    Link(long linkId) {
        this.linkId = linkId;
    }
}
