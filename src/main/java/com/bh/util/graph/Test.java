/*
 * Shows a bar graph in an AWT panel that highlights the bar under the mouse and saves the graph as
 * a JPEG image when the button is pressed. paint() fits the graph to the panel bounds and draws
 * it, which is the rectangle the image export later reuses. Mouse moves redraw only the bar that
 * lost the highlight and the bar that gained it. The highlight colours are set briefly in the
 * shared GraphProperties and then put back.
 */
package com.bh.util.graph;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public class Test extends Panel implements MouseMotionListener, ActionListener {
    Graph graph=null;
    
    public Test(){
        graph = new BarGraph(new GraphProperties());
        addMouseMotionListener(this);
    }
    
    public Dimension getPreferredSize(){
        return new Dimension(200,250);
    }

    public void paint (
        Graphics g
        ){
        graph.setGraphRect(getBounds());
        graph.draw(g);
    }

    /**
     * A value of -1 means no bar is highlighted; mouseMoved compares against it so that small
     * moves over the same bar cause no redraw.
     */
    int previouslyMarked = -1;
    public void mouseMoved(MouseEvent me){
        int currentMarked = graph.getValueIndex(me.getPoint());
        // Comprobar que hayan cambiado las barras
        if (currentMarked==previouslyMarked) return;

        // Draws straight onto the panel outside paint(), so this context must be disposed at the
        // end.
        Graphics g = getGraphics();

        // Valor anterior, devolver barra a lo normal
        if (previouslyMarked>=0){
            graph.drawValue(g,previouslyMarked);
        }


        // Cambiar color de barra actual
        if (currentMarked>=0){
            // Area colour is pushed first and line colour second, then popped in reverse order, so
            // both original colours return to the shared properties; without this, every later
            // draw would stay red and black.
            java.util.Stack s = new java.util.Stack();
            s.push(graph.getGraphProperties().valueAreaColor);
            s.push(graph.getGraphProperties().valueLineColor);
            graph.getGraphProperties().valueLineColor = Color.black;
            graph.getGraphProperties().valueAreaColor = Color.red;
            graph.drawValue(g,currentMarked);
            graph.getGraphProperties().valueLineColor = (Color)s.pop();
            graph.getGraphProperties().valueAreaColor = (Color)s.pop();
        }
        previouslyMarked = currentMarked;
        g.dispose();
    }
    public void mouseDragged(MouseEvent me){
        // Dragging highlights bars exactly as plain moving does.
        mouseMoved(me);
    }

    public void actionPerformed(ActionEvent ae){
        // Generar imagen
        BufferedImage image = new BufferedImage((int)getBounds().getWidth(), (int)getBounds().getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        graph.draw(g);
        g.dispose();
        
        // Guardar imagen
        try{
            String fname = "\\bargraphtest.jpg";
            java.io.OutputStream os = new java.io.FileOutputStream(fname);
            com.sun.image.codec.jpeg.JPEGImageEncoder encoder=
                com.sun.image.codec.jpeg.JPEGCodec.createJPEGEncoder(os);
            encoder.encode(image);
            os.flush();
            os.close();
            System.out.println(fname + " creado!");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void main (String args[]) throws Exception{
        java.awt.Frame f = new java.awt.Frame("test");
        f.setLayout(new BorderLayout());
        f.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e)
                {System.exit(0);}
        });
        
        Test test = new Test();
        f.add(test, BorderLayout.CENTER);
        
        Button b = new Button("guardar");
        f.add(b,BorderLayout.SOUTH);
        // The panel itself handles the button, so pressing it runs actionPerformed and saves the
        // image.
        b.addActionListener(test);
        
        f.pack();
        f.show();
    }

}
