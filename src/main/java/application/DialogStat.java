/*
 * Shows the game record held in G in an undecorated, application-modal window of labels placed at
 * fixed pixels, with captions at x 30 and values at x 210 grouped under bold headings, and Reset
 * and OK buttons below. setup places the window, fills the result and high-score lines only when
 * it is opened at the end of a game, and calls showValues, which copies the counters from G into
 * the value labels. Both buttons share one press filter that dispatches on their ids: Reset zeros
 * the counters in G, and OK hides the window.
 */
package application;

import java.awt.Dimension;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Modal statistics box: scores, games won and lost, streaks and the trend of the last results.
 */
public class DialogStat extends Stage
{
	MainPane M;
	Game G;
	Texts T;

	/**
	 * Lets the anonymous handler hide this window; inside the handler, this would name the
	 * handler.
	 */
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(300,440);

	Label lblA = new Label(), lblS = new Label(), lblH = new Label(), lblT = new Label();
	Label a1Label = new Label(), a2Label = new Label();
	Label s1Label = new Label(), s2Label = new Label(), s3Label = new Label();
	Label h1Label = new Label(), h2Label = new Label(), h3Label = new Label();
	Label a1 = new Label(), a2 = new Label(), s1 = new Label(), s2 = new Label(), s3 = new Label();
	Label h1 = new Label(), h2 = new Label(), h3 = new Label(), trend = new Label();
	Label result = new Label(), high = new Label();

	Button resetBtn = new Button(), OKBtn = new Button("OK");
	Font comic11 = Font.font("Comic Sans MS",FontWeight.NORMAL,11);
	Font comic12 = Font.font("Comic Sans MS",FontWeight.NORMAL,12);
	Font comic15b = Font.font("Comic Sans MS",FontWeight.BOLD,15);
	Cursor hand = Cursor.HAND;
	boolean over;	// opened by the end of a game

	public DialogStat(MainPane m)
	{
		super(StageStyle.UNDECORATED);

		M = m; G = M.G; T = M.T; stage = this;
		try
		{ init(); }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	private void init() throws Exception
	{
		// Captions are read from T once here, so they keep the language that was in force when the
		// window was built.
		setTitle(T.get(2));
		pane.setStyle("-fx-border-color: black; -fx-background-color: #B0C0E8");
		Scene scene = new Scene(pane,wSize.width,wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene); setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		place(result,15,10,comic15b); place(high,15,32,comic12);
		// one heading and its lines a group:
		place(lblA,15,60,comic15b); place(a1Label,30,82,comic12); place(a1,210,82,comic12);
		place(a2Label,30,100,comic12); place(a2,210,100,comic12);
		place(lblS,15,128,comic15b); place(s1Label,30,150,comic12); place(s1,210,150,comic12);
		place(s2Label,30,168,comic12); place(s2,210,168,comic12);
		place(s3Label,30,186,comic12); place(s3,210,186,comic12);
		place(lblH,15,214,comic15b); place(h1Label,30,236,comic12); place(h1,210,236,comic12);
		place(h2Label,30,254,comic12); place(h2,210,254,comic12);
		place(h3Label,30,272,comic12); place(h3,210,272,comic12);
		place(lblT,15,300,comic15b); place(trend,30,322,comic11);
		// Wrapped at 250 pixels, so a long trend string runs onto further lines.
		trend.setWrapText(true); trend.setMaxWidth(250);

		resetBtn.setPrefWidth(90);
		resetBtn.relocate(60,400); resetBtn.setCursor(hand); resetBtn.setFont(comic11); resetBtn.setId("RESET");
		resetBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(resetBtn);

		OKBtn.setPrefWidth(50);
		OKBtn.relocate(180,400); OKBtn.setCursor(hand); OKBtn.setFont(comic11); OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(OKBtn);

		lblA.setText(T.get(44)); a1Label.setText(T.get(45)); a2Label.setText(T.get(46));
		lblS.setText(T.get(47)); s1Label.setText(T.get(48)); s2Label.setText(T.get(49)); s3Label.setText(T.get(50));
		lblH.setText(T.get(51)); h1Label.setText(T.get(52)); h2Label.setText(T.get(53)); h3Label.setText(T.get(54));
		lblT.setText(T.get(55)); resetBtn.setText(T.get(56));
	}

	void place(Label l, int x, int y, Font f)
	{ l.relocate(x,y); l.setFont(f); pane.getChildren().add(l); }

	// gameOver: opened by the end of a game, whose result id gives: "S" won, "F" lost
	public void setup(boolean gameOver, String id)
	{
		setX(M.stage.getX()+462); setY(M.stage.getY()+200);
		over = gameOver;
		// id is read only when gameOver is true: S gives text 70 and anything else text 71;
		// otherwise this line and the high-score line are emptied.
		result.setText(gameOver ? T.get(id.equals("S") ? 70 : 71) : "");
		high.setText(gameOver && G.newHigh ? T.get(72) : "");
		showValues();
	}

	public void showValues()
	{
		a1.setText(Integer.toString(G.lastScore)); a2.setText(Integer.toString(G.highScore));
		s1.setText(Integer.toString(G.wins)); s2.setText(Integer.toString(G.losses));
		int games = G.wins+G.losses;
		// Integer percentage, truncated: 3 wins of 4 games gives 300 / 4 = 75, and 2 of 3 gives
		// 66; with no games it shows 0 instead of dividing by zero.
		s3.setText((games == 0 ? 0 : G.wins*100/games)+" %");
		h1.setText(Integer.toString(G.winStreak)); h2.setText(Integer.toString(G.lossStreak));
		h3.setText(Integer.toString(G.currStreak));
		trend.setText(G.wlTrend);
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{ public void handle(MouseEvent e)
	{
		Node source = (Node) e.getSource();

		switch(source.getId())
		{
			case "RESET":
				// Every counter and the trend go back to zero or empty in G itself, and the labels
				// are then redrawn from it.
				G.lastScore = 0; G.highScore = 0; G.wins = 0; G.losses = 0;
				G.winStreak = 0; G.lossStreak = 0; G.currStreak = 0; G.wlTrend = "";
				showValues(); break;
			// over is cleared before spreadCards, so one game end spreads the deck once; a window
			// opened with gameOver false only hides.
			case "OK": stage.hide();
				// after a game the deck spreads again and ends with the New game button
				if(over) { over = false; M.B.spreadCards(); }
		}
	}};
}
