package app.print;

/**
 * The print job a BaseBillTask renders a document for: render(task) builds the document's query
 * and hands the job on, with the report's SmartPrinter, to createBitmaps. Not the main menu
 * (app.main.MenuTask).
 */
public final class MenuTask {
}
