/*
 * Paints one car on each of two roads with a static 1/TTC of 2.7 and checks the two pixel rows
 * where the bilateral 1/TTC line could fall.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.Test;

public class TransportationPainterTest
{
    @Test
    public void thresholdLineIsScaledBeforeItIsCast()
    {
        ArrayList<Road> roads = new ArrayList<>();
        ArrayList<Car> cars = new ArrayList<>();
        for(int y : new int[]{50, 100})
        {
            Road road = new Road(null, null, null, null, 750, 0, y, 1, 0);
            Car car = new Car(5, 30, road, 100, Color.blue);
            road.enterRoad(car);
            roads.add(road);
            cars.add(car);
        }
        TransportationPainter painter = new TransportationPainter();
        painter.setElements(roads, cars);
        // 2.7 scaled by 10 before the int cast gives 27 px; casting first would give 2 * 10 = 20,
        // the row checked not to be red.
        City.ttc_inverse = 2.7;
        // The image matches the frame size City declares.
        BufferedImage image = new BufferedImage(City.FRAME_WIDTH, City.FRAME_HIGHT, BufferedImage.TYPE_INT_RGB);
        painter.paint(image.createGraphics());
        // The bilateral 1/TTC axis lies at y 840, and 1/TTC is drawn 10 px a unit
        assertEquals(Color.red.getRGB(), image.getRGB(100, 840 - 27));
        assertNotEquals(Color.red.getRGB(), image.getRGB(100, 840 - 20));
    }
}
