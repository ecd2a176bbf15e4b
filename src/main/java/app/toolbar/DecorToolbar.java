package app.toolbar;

/**
 * The type that ToolbarWidgetWrapper adapts a Toolbar to.
 */
public interface DecorToolbar {
}
