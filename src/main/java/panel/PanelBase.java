package panel;

/**
 * Base of the overlay desk icons. It is no View: BaseDeskIcon declares int getX()/getY(), which
 * would clash with View's float getters.
 */
public class PanelBase {
}
