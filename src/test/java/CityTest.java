/*
 * Tests three of City's tick steps on a two-car ring: moving a car past the road end, stopping a
 * car on a near collision, and braking when closing too fast. Each test places the two cars of the
 * first road, calls one step directly, and checks speeds, positions or list order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CityTest
{
    private City city;
    private Road road;
    private Car back;
    private Car front;

    @Before
    @SuppressWarnings("unchecked")
    public void initTwoCarsARoad() throws Exception
    {
        // The City writes its log files under C:, so the directory is made first.
        new File("C:").mkdirs();
        city = new City();
        city.init(2, 0.1, 0.2, 0.01, 30, 44, 0, 1, 3, -3, 1);
        Field roads = City.class.getDeclaredField("roads");
        roads.setAccessible(true);
        // roads is private, so reflection reaches the first road, whose list holds the rear car at
        // index 0 and the front car at index 1.
        road = ((ArrayList<Road>) roads.get(city)).get(0);
        back = road.getCarsOnRoad().get(0);
        front = road.getCarsOnRoad().get(1);
        back.setV(30);
        front.setV(30);
    }

    @After
    public void close()
    {
        city.closeFile();
        city.f.dispose();
    }

    @Test
    public void passingTheRoadEndWrapsToTheBackOfTheList()
    {
        back.setPos(300);
        front.setPos(749.9);
        city.moveForward();
        // At 30 m/s over a 0.05 s step, 749.9 + 1.5 = 751.4, which wraps past 750 to 1.4.
        assertEquals(1.4, front.getPos(), 1e-9);
        assertSame(front, road.getCarsOnRoad().get(0));
        assertSame(back, road.getCarsOnRoad().get(1));
    }

    @Test
    public void aGapUnderOneHundredthStopsTheCar()
    {
        back.setPos(100);
        // The gap is 105.005 - 5 - 100 = 0.005, counting the front car's length of 5.
        front.setPos(105.005);
        city.checkCollision();
        assertEquals(0, back.getV(), 0);
        assertEquals(30, front.getV(), 0);
    }

    @Test
    public void closingFasterThanTheThresholdCutsHalfAMetrePerSecond()
    {
        // 1/TTC = (30 - 10) / (110 - 5 - 100) = 4, above the threshold of 1
        back.setPos(100);
        front.setPos(110);
        front.setV(10);
        city.driverDecision();
        assertEquals(29.5, back.getV(), 1e-9);
    }
}
