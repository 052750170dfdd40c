package button;

/**
 * Parameters of the feedback layout; ChoiceFeedBackLayout only keeps and returns them.
 */
public class FeedBackParams {
}
