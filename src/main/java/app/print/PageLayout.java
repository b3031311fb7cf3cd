package app.print;

/**
 * A layout its owner draws section by section through drawSection, with no paging of its own.
 * The layouts and previewLayouts of a report hold these.
 */
public final class PageLayout extends PageLayoutBase {
}
