/*
 * Shows the rules as read-only wrapped text; setup reads the file for the given language number on
 * every call and decodes it as UTF-8.
 */
package application;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;

/**
 * The rules of the game in a scrollable text, read from res/help/help0.txt (English) or
 * help1.txt (Swedish).
 */
public class HelpWindow extends Stage
{
	MainPane M;
	Texts T;
	TextArea text = new TextArea();

	public HelpWindow(MainPane m)
	{
		M = m; T = M.T;
		setTitle("TriPeaksFX "+T.get(43));
		text.setEditable(false); text.setWrapText(true); text.setFont(M.textFont);
		setScene(new Scene(text,560,600));
	}

	public void setup(int lang)
	{
		// If the file cannot be read, the error is printed and the earlier text stays.
		try
		{ text.setText(new String(Files.readAllBytes(Paths.get("res/help/help"+lang+".txt")), StandardCharsets.UTF_8)); }
		catch (Exception ex) { ex.printStackTrace(); }
		setX(M.stage.getX()+330); setY(M.stage.getY()+100);
	}
}
