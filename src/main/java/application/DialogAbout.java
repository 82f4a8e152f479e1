/*
 * Shows an undecorated, application-modal about window with a logo, fixed labels, localized text
 * and Help and OK buttons above a panel in which three card images drift and bounce. init builds
 * the layout once and picks random start points and speeds. setup places the window relative to
 * the main stage and starts a 25 ms timeline that calls moveCards on each frame. Either button
 * stops the timeline and hides the window, and Help then opens help through MainPane, so setup
 * must run on each showing to restart the animation.
 */
package application;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

public class DialogAbout extends Stage
{
	MainPane M;
	Texts T;

	Stage stage;
    Pane pane = new Pane();
    Dimension wSize = new Dimension(277,440);

    Pane cardPanel = new Pane();
    Pane cPanel = new Pane();
	ImageView logo;
	Label label2 = new Label();
	Label label3 = new Label("Programmer: P. Smith");
	Label label4 = new Label("Version 1.6.2");
	Label label5 = new Label("Feb 2024");
	
	Button helpBtn = new Button(), OKBtn = new Button("OK");
    Font comic11 = Font.font("Comic Sans MS",FontWeight.NORMAL,11);
    Font comic12 = Font.font("Comic Sans MS",FontWeight.NORMAL,12);
    Font comic15b = Font.font("Comic Sans MS",FontWeight.BOLD,15);
    Cursor hand = Cursor.HAND;
    Color bgcolor = Color.web("#B0C0E8");
  
	Timeline cardLine;
	Image icon;
	ImageView[] cards = new ImageView[3];
	/**
	 * Seeded with the clock, so the card start points and speeds differ on each run.
	 */
	Random generator = new Random(System.currentTimeMillis());
	Point[] p = new Point[3];
	String[] cardnames = {"MC05","MH01","MS12"};
	int[] dx = new int[3], dy = new int[3];
	int maxx,maxy;

	public DialogAbout(MainPane m)
	{
		// Undecorated stage with no native title bar; the border style on the pane draws its edge.
		super(StageStyle.UNDECORATED);

		M = m; T = M.T; stage = this;
		try
		{ init(); }
		catch (Exception ex) { ex.printStackTrace(); }
	}
	
	private void init() throws Exception
	{
		setTitle("About TriPeaksFX");
		pane.setStyle("-fx-border-color: black");
		Scene scene = new Scene(pane,wSize.width,wSize.height);
		// application.css is looked up next to this class; a missing resource makes toExternalForm
		// throw, and the constructor's catch prints it.
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene); setResizable(false);
		// Application modality blocks input to the game's other windows while the dialog is shown.
		initModality(Modality.APPLICATION_MODAL);

        logo = new ImageView(new Image(M.glib+"name.png"));
        logo.relocate(15,8); pane.getChildren().add(logo);        

		label2.setText(T.get(41));
		label2.relocate(95,106); label2.setFont(comic12);
		pane.getChildren().add(label2);

		label3.relocate(65,340); label3.setFont(comic12);
		pane.getChildren().add(label3);

		label4.relocate(65,360); label4.setFont(comic12);
		pane.getChildren().add(label4);

		label5.relocate(160,360); label5.setFont(comic12);
		pane.getChildren().add(label5);

		// The Help text comes from T so that a language change can later replace it, and the ids
		// HELP and OK steer pressedHandler.
		helpBtn.setText(T.get(43)); helpBtn.setPrefWidth(61);
		helpBtn.relocate(72,400); helpBtn.setCursor(hand); helpBtn.setFont(comic11); helpBtn.setId("HELP");
		helpBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(helpBtn);

		OKBtn.setPrefWidth(50);
		OKBtn.relocate(152,400); OKBtn.setCursor(hand); OKBtn.setFont(comic11); OKBtn.setId("OK");
		OKBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler); pane.getChildren().add(OKBtn);
		
		cardPanel.setPrefSize(250,200); cardPanel.relocate(13,130);
		cardPanel.setStyle("-fx-border-color: black; -fx-background-color: #B0C0E8");
		pane.getChildren().add(cardPanel);
		
		for(int i=0; i<3; i++)
		{
			icon = new Image(M.glib+cardnames[i]+".jpg");
			cards[i] = new ImageView(icon); cardPanel.getChildren().add(cards[i]);
			// Start points fall in 0-149 on both axes, inside maxx and maxy.
			p[i] = new Point(generator.nextInt(150),generator.nextInt(150));
			cards[i].relocate(p[i].x,p[i].y);
			
			// Speeds are -2 to 2 pixels per frame; zero is replaced so every card moves on both
			// axes, with dx 0 becoming 1 and dy 0 becoming -1.
			dx[i] = generator.nextInt(5)-2; if(dx[i] == 0) dx[i] = 1; // can't be 0
			dy[i] = generator.nextInt(5)-2; if(dy[i] == 0) dy[i] = -1; // can't be 0
		}
		maxx = 214;  maxy = 152;  // limits for the card positions inside the panel
	}

	public void setup()
	{
		// The dialog is placed at a fixed offset from the main window's top-left corner.
		setX(M.stage.getX()+485); setY(M.stage.getY()+235);

		// A fresh timeline is made on each call; the buttons stop the previous one when they hide
		// the dialog.
		cardLine = new Timeline(new KeyFrame(Duration.millis(25),cardHandler));
		cardLine.setCycleCount(Timeline.INDEFINITE); cardLine.play();
	}

	public void moveCards()
	{
		for(int i=0; i<3; i++)
		{
// Move each card and bounce it off the panel edges with a new random speed:

			p[i].x += dx[i];

			// A bounce clamps the card one pixel inside the edge and gives it a new speed away
			// from that edge. For example, x 213 with dx 2 gives 215, which exceeds 214, so x
			// becomes 213 and dx becomes -2 or -1.
			if(p[i].x < 0) { p[i].x = 1;
				dx[i] = generator.nextInt(2)+1; // 1 to 2 pixels
				if(generator.nextInt(4) < 1) dy[i] *= -1; // 1 in 4 chance
			}
			else if(p[i].x > maxx) { p[i].x = maxx-1;
				dx[i] = generator.nextInt(2)-2; // -1 to -2 pixels
			}

			p[i].y += dy[i];

			// Top and bottom bounces mirror the side case, but here only the top bounce may flip
			// dx, with a 1 in 4 chance, just as only the left bounce may flip dy.
			if(p[i].y < 0) { p[i].y = 1;
				dy[i] = generator.nextInt(2)+1;
				if(generator.nextInt(4) < 1) dx[i] *= -1; // 1 in 4 chance
			}
			else if(p[i].y > maxy) { p[i].y = maxy-1;
				dy[i] = generator.nextInt(2)-2;
			}

			cards[i].relocate(p[i].x,p[i].y);
		}
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{ public void handle(MouseEvent e)
	{
		Node source = (Node) e.getSource();

		switch(source.getId())
		{
			// Stopping the timeline before hiding keeps the cards from moving while the dialog is
			// closed.
			case "HELP": cardLine.stop(); stage.hide(); M.showHelp(); break;
			case "OK": cardLine.stop(); stage.hide();
		}
	}};

	EventHandler<ActionEvent> cardHandler = new EventHandler<ActionEvent>()
	{ public void handle(ActionEvent e)
	{ moveCards(); }};
}
