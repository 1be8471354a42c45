/*
 * Builds a closed regular polygon Path around a centre, with its first vertex straight above the
 * centre, and keeps the integer vertices. The path is built once, either in the full constructor
 * or lazily in getPath.
 */
package com.jalviro.qmqzzs.widget.shape;

import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;

public class PolygonShape {
	private ArrayList<Point> vertices = new ArrayList<Point>();
	private float centerX;
	private float centerY;
	private int sides;
	private float radius;
	private Path path;
	private boolean built = false;

	public PolygonShape() {}

	public PolygonShape(float centerX, float centerY, float radius, int sides) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.sides = sides;
		buildPath();
	}

	private void buildPath() {
		if( !built ){
			path = new Path();
			path.reset();
			float x, y, curY;
			// Angle between neighbouring vertices. With sides 0, as after the no-argument
			// constructor, the loop below runs no times and the path is empty.
			double radian = 2 * Math.PI / sides;
			x = centerX;
			curY = (centerY - radius);
			// y works out to centerY, so vertex i is (centerX - r sin(i a), centerY - r cos(i a));
			// a square of radius 50 at (100, 100) gives (100, 50), (50, 100), (100, 150), (150,
			// 100).
			y = radius + curY;



			for( int i = 0; i < sides; ++i ){
				float newX = (float)(x - radius * Math.sin(radian * i));
				float newY = (float)(y - radius * Math.cos(radian * i));

				if( i == 0 ){
					path.moveTo(newX, newY);
				}else {
					path.lineTo(newX, newY);
				}

				// The int cast truncates vertex coordinates toward zero, while the path keeps
				// float coordinates.
				vertices.add(new Point((int)newX, (int)newY));
			}
			path.close();

			// Flips false to true, so later calls neither rebuild the path nor add vertices again.
			built = !built;
		}
	}

	public ArrayList<Point> getVertices() {
		return vertices;
	}
	public Path getPath(){
		if( !built ){
			buildPath();
		}

		return path;
	}
}
