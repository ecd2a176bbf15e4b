package app.toolbar;

/**
 * The type of ToolbarWidgetWrapper's menu presenter field.
 */
public class ActionMenuPresenter {
}
