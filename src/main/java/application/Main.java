/*
 * Creates MainPane with the first command-line argument, or an empty string when there is none,
 * and shows it in the primary stage at the pane's preferred size.
 */
package application;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.stage.Stage;

// Starts the game; TEST as the first argument turns on Game's debug prints.
public class Main extends Application {

	@Override
	public void start(Stage primaryStage) {
		MainPane root = new MainPane(getParameters().getRaw().isEmpty() ? "" : getParameters().getRaw().get(0), primaryStage);
		Scene scene = new Scene(root, root.pSize.width, root.pSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		primaryStage.setScene(scene);
		primaryStage.setTitle("TriPeaksFX");
		primaryStage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
