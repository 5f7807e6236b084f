/*
 * Holds one stage's tile map, camera, portals and npcs, and draws them each frame. loadMap picks a
 * tileset image by PlayScene.instance.stageId and fills layers 1 and 3 of tileData from a .dat
 * resource. loadStage then builds the portal and npc arrays for a stage index and passes enemy
 * rows to PlayScene.instance.enemies through spawnStageObjects. The drawing methods turn map
 * pixels into screen pixels by subtracting cameraX and cameraY, and the camera setters change
 * those without clamping. Layer 3 also drives collision through getTile and isPassable, and the
 * npc methods cache sprite sheets and face animations per type and per slot.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StageMap {
    
    /**
     * Both tile sides are 16 pixels, and every pixel-to-tile conversion below divides by these. A
     * pixel x of 37 lies in tile column 2 (37 / 16), and a map of 40 columns is 640 pixels wide.
     */
    private final int tileWidth = 16;
    private final int tileHeight = 16;
    
    public final int DIR_TOP = 0x00000000;
    private final int DIR_BOTTOM = 0x00000000;
    private final int DIR_LEFT = 0x00000001;
    private final int DIR_RIGHT = 0x00000002;
    private final int DIR_CENTER = 0x00000003;
    
    /**
     * Map size in pixels, set by loadMap as tile count times 16, so a 40 by 30 tile map gives 640
     * by 480. These fields are only written at that step and keep their old value if a load fails
     * before reaching it.
     */
    public int mapPixelWidth;
    public int mapPixelHeight;
    
    /**
     * Maximum position the camera can travel
     */
    private int maxCameraX;
    /**
     * Set in loadMap, like maxCameraX, as the map's pixel height minus viewHeight. A map shorter
     * than the view makes it negative: 15 rows give 240 - 284 = -44. isOutOfBounds compares
     * positions against both limits.
     */
    private int maxCameraY;
    
    /**
     * Size of the area the tile layers cover, fixed at 240 by 284 in the constructor.
     * updateViewTiles uses it to find the last visible tile, loadMap uses it for the camera
     * limits, and drawTileLayer resets the clip to it after each tile.
     */
    public int viewWidth;
    public int viewHeight;
    
    private int stateFlag;
    
    private int gapSize;
    
    /**
     * Map size in tiles, read from the file header. These bound every index into tileData, which
     * has exactly these extents as [layer][row][column]. updateViewTiles, drawMinimap and getTile
     * clamp or test against them before indexing.
     */
    private int mapWidthTiles;
    private int mapHeightTiles;
    
    /**
     * Tile layers indexed [layer][row][column]; only layers 1 and 3 are filled from the map file.
     */
    public int[][][] tileData;
    
    /**
     * Tileset image for the current stage, laid out ten tiles per row. drawTileLayer picks tile n
     * from column n % 10 and row n / 10. It is null after clearImages and when loadMap matches no
     * stage id.
     */
    private Image mapImage;
    
    // Screen shake offsets, read from the end of the table
    byte[] shakeOffsets = new byte[] {1, -1, 2, -2, 1, -1, 0, 0};
    
    /**
     * Tile x index for the first drawn tile.
     */
    private int firstTileX;
    
    /**
     * Tile y index for the first drawn tile.
     */
    private int firstTileY;
    
    /**
     * Tile x index for the last drawn tile.
     */
    private int lastTileX;
    
    /**
     * Tile y index for the last drawn tile.
     */
    private int lastTileY;
    
    /**
     * X Position of the camera.
     */
    public int cameraX;
    
    /**
     * Y Position of the camera.
     */
    public int cameraY;
    
    /**
     * Number of room entrances/exits
     */
    int portalCount;
    
    // Animation frame of the portal arrow
    int arrowFrame = 0;
    
    // Portal arrow sprite sheet
    Image arrowImage;
    
    // Names of all the maps
    String[] mapNames = { "练剑池", "后山树林", "  ", "荷花池", "牛家村", "牛家村外", "姑苏城北", "姑苏城", "姑苏城南", "荒野", 
							"雪山山脚", "雪山山麓", "地底熔洞一层", "地底熔洞二层", "地底熔洞三层", "牛家村南", 
							"古代陵墓一层", "古代陵墓二层", "古代陵墓三层", "北边境", "塞外", "塞北小镇", 
                            "幽暗沼泽", "暗沼贼穴", "临安城北", "临湖东", "临湖", "临湖西", "临安城-东湖",
                            "临安城-闹市", "临安城-住宅区", "临安城-贫民区"};
    
    // Capacity of the per-npc slot arrays
    int slotCount = 10;
    
    // Current number of npcs
    int npcCount;
    
    // All npcs in the room
    public UnitType[] npcs;
    /**
     * Holds up to slotCount (10) entries, and clearAll nulls the first npcCount of them.
     * npcFaceAnimations is indexed by the same npc position, so npc indices that get a face icon
     * must stay below 10.
     */
    UnitType[] npcSlots = new UnitType [slotCount];

	// Face icons drawn above npcs
    SpriteAnimation[] npcFaceAnimations = new SpriteAnimation [slotCount]; 
    
    // Number of cached npc images
    byte npcImageCount = 27;
    
    // Cached npc sprite sheets, indexed by npc type
    Image[] npcImages = new Image [npcImageCount];
    
    /**
     * When true, every stage that spawns enemies does so. Stages 1, 3, 5, 8, 9, 11, 14, 18, 20 and
     * 23 call spawnStageObjects whether it is true or false, the other handled stages spawn only
     * when it is true, and stages 28 to 31 never call it.
     */
    public boolean enabled = true;
    /**
     * Portal table of the current stage. loadStage replaces it for each handled stage, sized
     * exactly to portalCount, and the draw and lookup methods read only the first portalCount
     * entries.
     */
    public ItemData[] portals;
    int pendingCount;
    
    /**
     * Event script to start at the end of loadStage when storyMode is 1. -1 means none, and every
     * stage case in loadStage sets it to -1.
     */
    int entryScript = -1;     
    
    /**
     * Sets the fixed view size of 240 by 284 pixels used for tile culling and the camera limits.
     * This must happen before loadMap, which derives maxCameraX and maxCameraY from it. The map,
     * portals and npcs stay empty until loadMap and loadStage run.
     */
    public StageMap()
    {
        viewWidth = 240;
        viewHeight = 284;
        stateFlag = 0;
        gapSize = 20;
    }
    
    /**
     * Initialize map: picks the tileset image for the current stage and loads the tile data.
     * @param path - prefix of the "/path_id.dat" map file.
     * @param id - number appended to the map file name.
     */
    public void loadMap(String path, int id)
    {
        // Clear old images and other graphics
        clearImages();
        
        // Data array holding raw map file
        int[] rawData;
        // rawIndex first holds the header length (4) and later the byte offset of one map cell
        // inside rawData.
        int rawIndex = 0;
        
        // File handling
        DataInputStream dataInputStream;
        
        // Read in .dat file containing map data
        try 
        {
            // Cleared before the switch so that a stage id matching no case, such as 2 or anything
            // above 31, does not keep the previous stage's tileset. clearImages has already done
            // the same at the top of the method.
            mapImage = null;
            
            // Set map image depending on current map.
            switch (PlayScene.instance.stageId) 
            {
                // Stage ids are grouped by tileset, with each case list sharing one image. For
                // example, stages 0, 1, 3 and 5 all use stageMap001_0, while stage 4 alone uses
                // stageMap001.
                case 0:
                case 1:
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 15:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    mapImage = GameUtil.loadImage("stageMap001_0");
                    break;
                case 4:
               	    mapImage = GameUtil.loadImage("stageMap001");
                    break;
                case 7:
                case 28:
                case 29:
                case 30:
                case 31:
                    mapImage = GameUtil.loadImage("stageMap001_6");
                    break;
                case 10:
                case 11:
                case 19: 
                case 20: 
                case 21:
                    mapImage = GameUtil.loadImage("stageMap001_8");
                    break;
                case 12:
                case 13:
                case 14: 
                    mapImage = GameUtil.loadImage("stageMap001_9");
                    break;
                case 16:
                case 17: 
                case 18: 
                    mapImage = GameUtil.loadImage("stageMap001_10");
                    break;
            }
            
            // Open .dat file and read all data into [] array.
            dataInputStream = new DataInputStream(GameCanvas2.openResource(getClass(), new StringBuffer().append("/").append(path).append("_").append(id).append(".dat").toString()));
            
            // Header: width and height in tiles, little endian
            rawIndex = 4;
            // The resource name is "/" + path + "_" + id + ".dat", so a path of "map" with id 3
            // opens /map_3.dat. The first four unsigned bytes form the header, and rawData is
            // reallocated later for the cell bytes.
            rawData = new int[rawIndex];
            for (int i = 0; i < rawIndex; i++) {
                // readUnsignedByte yields 0 to 255 and throws EOFException if the stream ends
                // early. The catch at the end of the method absorbs that exception.
                rawData[i] = dataInputStream.readUnsignedByte();
            }
            // Each size is a little-endian 16-bit value, low byte first, that is then cast to
            // byte. The cast keeps only the low eight bits as a signed value, so header bytes 40,
            // 0 give 40 columns and the high byte does not change the result.
            mapWidthTiles = (byte) (rawData[1] << 8 | rawData[0] & 0xFF);
            mapHeightTiles = (byte) (rawData[3] << 8 | rawData[2] & 0xFF);
            
            // Now the 4 layers are read
            rawData = new int[mapWidthTiles * mapHeightTiles * 4];
            // Every cell takes four bytes in row-major order, so a 40 by 30 map needs 4800 bytes
            // after the header. A read failure here throws before tileData is replaced, but after
            // mapWidthTiles and mapHeightTiles already hold the new header values.
            for (int i = 0; i < rawData.length; i++) {
                rawData[i] = dataInputStream.readUnsignedByte();
            }
            
            dataInputStream.close();
            
            // Store current map into tileData array: layer | row | column
            tileData = null;
            // A fresh array replaces the old map. Layers 0 and 2 are allocated but stay zero,
            // because the loop below fills only layers 1 and 3.
            tileData = new int[4][mapHeightTiles][mapWidthTiles];
            
            // Walks rows, then columns. The cell at row i, column j starts at byte offset (i *
            // width + j) * 4.
            for (int i = 0; i < mapHeightTiles; i++) 
            {
                for (int j = 0; j < mapWidthTiles; j++) 
                {
                    // With a 40-column map, row 2, column 5 gives 40 * 2 * 4 + 4 * 5 = 340. Layer
                    // 1 then comes from byte 341 and layer 3 from byte 343, while bytes 340 and
                    // 342 are read but not stored.
                    rawIndex = mapWidthTiles * i * 4 + 4 * j;
                    // The short cast leaves values 0 to 255 unchanged, so tile numbers stay in
                    // that range. Layer 3 values also drive collision through getTile and the
                    // minimap colours.
                    tileData[1][i][j] = (short) rawData[rawIndex + 1];
                    tileData[3][i][j] = (short) rawData[rawIndex + 3];
                }
            }
            
            // Store map size
            mapPixelWidth = mapWidthTiles * tileWidth;
            mapPixelHeight = mapHeightTiles * tileHeight;
            
            // Set maximum camera position
            maxCameraX = mapPixelWidth - viewWidth;
            // With a 640 by 480 map, maxCameraX is 400 and maxCameraY is 196, the farthest
            // top-left camera positions that keep the 240 by 284 view on the map. These private
            // limits are read only by isOutOfBounds.
            maxCameraY = mapPixelHeight - viewHeight;
        } 
        catch (Exception e) 
        {
            // Any failure, including a missing resource or a short file, is swallowed, and the
            // caller gets no signal. The stack trace appears only when GameUtil.printErrors is
            // set. Fields keep whatever values were assigned before the failure.
            if (GameUtil.printErrors) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Releases the tileset image and the portal arrow image.
     */
    public void clearImages() {
        // Drops the references to the tileset and arrow images. drawPortalLabels reloads the arrow
        // on its next call, while the tileset comes back only through loadMap.
        mapImage = null;
        arrowImage = null;
    }
    
    /**
     * Renders the visible tiles of one layer, shifted by the current shake offset.
     */
    public void drawTileLayer(int tileLayer, int shakeTimer)
    {
        // Get viewable tiles (top-left corner and bottom-right corner)
    	updateViewTiles();
        
        // Screen and map image coordinates
        int imgX = 0;
        int imgY = 0;
        int screenX  = 0;
        int screenY  = 0;
        
        // Get shake offset
        byte offset = shakeOffsets[7 - shakeTimer];
        
        // shakeTimer must be 0 to 7, because the offset is read from shakeOffsets[7 - shakeTimer].
        // A timer of 7 gives 1, 6 gives -1, 5 gives 2, and 1 or 0 give no shift. With holdShake
        // the layer moves diagonally (offset right, offset up); otherwise it moves only sideways.
        if (PlayScene.instance.holdShake) {
        	// Diagonal shake
        	GameCanvas.graphics.translate(offset, -offset);
		} else {
        	// Horizontal shake
			GameCanvas.graphics.translate(offset, 0);
		}

        // Loop through the visible tiles by row, then column
        for (int row = firstTileY; row < lastTileY; row++) {
            // Rows and columns run from the first visible tile up to, but excluding, lastTileX and
            // lastTileY. Both limits are already clamped to the map size by updateViewTiles, which
            // keeps every lookup inside tileData.
            for (int col = firstTileX; col < lastTileX; col++) {
                // Tile position on screen
            	screenX = col * tileWidth - cameraX;
                // A tile's screen position is its map position minus the camera, so column 7 with
                // cameraX 100 lands at 7 * 16 - 100 = 12.
                screenY = row * tileHeight - cameraY;
                
                // The tileset is 10 tiles wide; offset the image so the wanted tile lands in the clip
                imgX = screenX - tileData[tileLayer][row][col] % 10 * tileWidth;
                // The whole tileset is drawn shifted so that the wanted tile sits on the screen
                // cell. Tile 23 is in column 3, row 2 of the tileset, so the image is drawn 48
                // pixels left of and 32 pixels above the cell, and the clip hides the rest.
                imgY = screenY - tileData[tileLayer][row][col] / 10 * tileHeight;
                
                // Draw current tile
                GameUtil.setClipRect(screenX, screenY, tileWidth, tileHeight);
                // The clip limits drawing to one 16 by 16 cell. Without it, this call would paint
                // the entire tileset image at the shifted position.
                GameUtil.drawImage(mapImage, imgX, imgY, Graphics.LEFT | Graphics.TOP);

                // Reset canvas clip region
                GameUtil.setClipRect(0, 0, viewWidth, viewHeight);
            }
        }
        
        // Undo the shake offset
        if (PlayScene.instance.holdShake) {
            // This reverse translation must mirror the one applied before the loop, otherwise
            // every later draw in the frame inherits the shake offset. holdShake is read again
            // here, so it has to hold the same value for the whole layer.
            GameCanvas.graphics.translate(-offset, offset);
		} else {
	        GameCanvas.graphics.translate(-offset, 0);	
		}
        
    }
    
    /**
     * Draws the current map name and a minimap of layer 3, two pixels per tile, with the hero marker.
     * @param x - minimap x coordinate.
     * @param y - minimap y coordinate.
     * @param w - minimap width.
     * @param h - minimap height.
     */
    public void drawMinimap(int x, int y, int w, int h)
    {
    	// Name board width: the width of name text + 4 pixels
        String mapName = mapNames[PlayScene.instance.stageId];
        // The name board is the text width plus 2 pixels of padding on each side, and its height
        // is the font height plus 4.
        int strWidth = GameCanvas.font.stringWidth(mapName) + 4;
        int fontHeight = GameCanvas.fontHeight + 4;
        // The board is right-aligned against the screen edge, so a 60-pixel name on a 240-wide
        // screen gives a 64-pixel board starting at x 176.
        int boardX = GameCanvas.screenWidth - strWidth;
        // The board's bottom edge ends one pixel above the minimap's top at y.
        int boardY = y - fontHeight - 1;

        // Draw location name board
        if (PlayScene.instance != null) {
			// With a running PlayScene the board is filled by tiling hudImages[0]; otherwise a
			// black rectangle is filled instead.
			GameUtil.tileImage(PlayScene.instance.hudImages[0], boardX, boardY, strWidth, fontHeight);
		} else {
			GameUtil.setColor(0x00000000);
			GameUtil.fillRect(boardX, boardY, strWidth, fontHeight);
		}

        // The border and text are drawn after the fill so they sit on top, and the text starts 2
        // pixels in from the board's corner.
        Draw.drawBorder(0x498F8E, 0x071715, boardX, boardY, strWidth, fontHeight);
        Draw.drawText(0, 0x00FFFF, mapName, boardX + 2, boardY + 2, 0);
        
        // Size of one tile on the minimap
        int magnification = 2;
        // Map pixels per minimap pixel
        int pixelsPerDot = tileWidth / magnification;
        
        // Range of tiles covered by the minimap
        int firstCol = cameraX / pixelsPerDot / magnification;
        // Each tile takes 2 minimap pixels, and one minimap pixel stands for 8 map pixels, so the
        // first tile shown is camera / 8 / 2. A cameraX of 160 gives column 10.
        int firstRow = cameraY / pixelsPerDot / magnification;    	
        // The last column adds the minimap width, in minimap pixels, to the camera before dividing
        // by 2, plus one for a partly shown tile. cameraX 160 and w 80 give (20 + 80) / 2 + 1 =
        // 51. This end is exclusive and is then clamped to the map.
        int lastCol = (Math.abs(cameraX / pixelsPerDot) + w) / magnification + 1;
        int lastRow = (Math.abs(cameraY / pixelsPerDot) + h) / magnification + 1;
        
        // Clamping to the map size keeps both loops inside tileData. The lower bounds are raised
        // to 0 further down for negative cameras.
        if (lastCol > mapWidthTiles) {
            lastCol = mapWidthTiles;
        }
        
        if (lastRow > mapHeightTiles) {
            lastRow = mapHeightTiles;
        }
        
        if (firstCol < 0) {
            firstCol = 0;
        }
        
        if (firstRow < 0) {
            firstRow = 0;
        }
        
        int screenX = 0;
        int screenY = 0;
        
        // Everything from here on is drawn relative to the minimap's top-left corner, and the
        // translation is undone at the end of the method.
        GameCanvas.graphics.translate(x, y);
        // Draw outer border, then the background
        GameUtil.setColor(0x000000);
        // The black fill reaches one pixel past each side and is drawn before the clip is set.
        // This leaves a 1-pixel border around the grey background.
        GameCanvas.graphics.fillRect(-1, -1, w + 2, h + 2);
        // Clips to the minimap's w by h area, so tile dots and the hero marker near the edges are
        // cut off there.
        GameUtil.setClipRect(0, 0, w, h);
        GameUtil.setColor(0x6C6C6C);
        GameCanvas.graphics.fillRect(0, 0, w, h);
        
        for (int row = firstRow; row < lastRow; row++) 
        {
            for (int col = firstCol; col < lastCol; col++) 
            {
            	// A tile's dot position is its column times 2 minus the camera in minimap pixels.
            	// Column 10 with cameraX 160 lands at 20 - 20 = 0, the minimap's left edge.
            	screenX = col * magnification - cameraX / pixelsPerDot;
                screenY = row * magnification - cameraY / pixelsPerDot;
                // Only two layer-3 values are marked: 0 becomes a green 2 by 2 dot and 2 a red 4
                // by 4 dot that overlaps its neighbours. Every other value, including the blocking
                // values 1 and 3, leaves the grey background showing.
                if (tileData[3][row][col] == 0) {
                    GameUtil.setColor(0xff00);
                    GameUtil.fillRect(screenX, screenY, magnification, magnification);
                } else if (tileData[3][row][col] == 2) {
                    GameUtil.setColor(0xff0000);
                    GameUtil.fillRect(screenX, screenY, magnification + 2, magnification + 2);
                }
            }
        }
        
        // Hero position marker
        int markerSize = 5;
        // Half of the 5-pixel marker, 2 by the shift, is used to centre the circle on the hero's
        // tile position.
        int markerHalf = markerSize >> 1;
        // The hero's pixel position is converted to a tile and then to minimap pixels. A hero at x
        // 200 is in tile 12, so the marker is drawn at 12 * 2 - 2 = 22.
        int markerX = PlayScene.instance.hero.getPosX() / tileWidth * magnification - markerHalf;
        int markerY = PlayScene.instance.hero.getPosY() / tileHeight * magnification - markerHalf;
        GameUtil.setColor(0xff00ff);
        GameCanvas.graphics.fillArc(markerX, markerY, markerSize, markerSize, 0, 360);
        
        // Restore
        GameCanvas.graphics.translate(-x, -y);
        // Undoes the translation and opens the clip to the whole screen, rather than restoring
        // whatever clip was set before the call.
        GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    /**
     * Debug outline of each portal's bounds.
     */
    public void drawPortals()
    {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        
        // Only the first portalCount entries are visited. Each portal is stored as a centre with
        // half sizes, so its box spans x - halfWidth to x + halfWidth.
        for (int i = 0; i < portalCount; i++) {
        	
            ItemData portal = portals[i];
            
            // Portal's top-left position
            left = portal.x - portal.halfWidth - cameraX;
            // Converted to screen space by subtracting the camera, unlike findPortal, which works
            // in map coordinates.
            top = portal.y - portal.halfHeight - cameraY;
            
            // Portal's bottom-right position
            right = portal.x + portal.halfWidth - cameraX;
            bottom = portal.y + portal.halfHeight - cameraY;
            
            // Draw the portal
            GameCanvas.graphics.setColor(0xaa00);
            // The width right - left equals 2 * halfWidth. The second rectangle starts one pixel
            // further up and left, but its size grows by only 1, so it shares the bottom and right
            // edges with the first.
            GameCanvas.graphics.drawRect(left, top, right - left, bottom - top);
            GameCanvas.graphics.setColor(0xaaff);
            GameCanvas.graphics.drawRect(left - 1, top - 1, right - left + 1, bottom - top + 1);
            GameCanvas.graphics.setColor(0xffffF);
            // The label is drawn at the box's top-left corner; anchor 0 acts as TOP | LEFT in
            // MIDP.
            GameCanvas.graphics.drawString("传送门", left, top, 0);
        }
    }
    
    /**
     * Called when rendering a frame to check what tiles are on screen
     */
    private void updateViewTiles() 
    {
        // Calculate screen rows and columns covered by tiles
        firstTileX = cameraX / tileWidth;
        // Integer division of the camera gives the first visible tile, so a camera at 100, 50
        // starts at column 6, row 3.
        firstTileY = cameraY / tileHeight;
        // The end is exclusive and lies one past the tile holding the view's far edge: (100 + 240)
        // / 16 + 1 = 22. Math.abs makes a negative camera widen the range rather than shrink it,
        // and the first index is then clamped to 0.
        lastTileX = (Math.abs(cameraX) + viewWidth) / tileWidth + 1;
        lastTileY = (Math.abs(cameraY) + viewHeight) / tileHeight + 1;
        
        // Set maximum bounds
        if (lastTileX > mapWidthTiles) {
            // Clamping to the map size stops the draw loops at the last real column or row,
            // whatever the camera position.
            lastTileX = mapWidthTiles;
        }
        
        if (lastTileY > mapHeightTiles) {
            lastTileY = mapHeightTiles;
        }
        
        // Set minimum bounds
        if (firstTileX < 0) {
            // Division rounds toward zero, so only cameras of -16 or less give a negative first
            // index, and those are raised to 0 here.
            firstTileX = 0;
        }
        
        if (firstTileY < 0) {
            firstTileY = 0;
        }
    }
    
    /**
     * Returns the tile at a pixel position, or 1 outside the map.
     */
    public int getTile(int tileLayer, int xPos, int yPos)
    {
        // Division truncates toward zero, so an x of -5 gives tileX 0. That is why the bounds test
        // checks the raw xPos and yPos for negatives rather than the tile indices.
        int tileX = xPos / tileWidth;
        int tileY = yPos / tileHeight;
        // Anything off the map reports tile 1, which isPassable treats as blocked, so the map edge
        // acts as a wall.
        if (xPos < 0 || tileX >= mapWidthTiles || yPos < 0 || tileY >= mapHeightTiles) {
            return 0x00000001;
        }
        // Indexes [layer][row][column]. After loadMap, only layers 1 and 3 carry file data, and
        // layers 0 and 2 read as 0.
        return tileData[tileLayer][tileY][tileX];
    }
    
    /**
     * Layer-3 values 1 and 3 block movement. Any other value, including 0 and 2 (the two values
     * the minimap colours), lets the point pass.
     */
    public boolean isPassable(int x, int y)
    {
        int tile = getTile(3, x, y);
        if (tile == 1 || tile == 3) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Compares a position against the camera limits from loadMap, with both ends inclusive. With
     * maxCameraX 400, x values from 0 to 400 are inside and 401 is out.
     */
    public boolean isOutOfBounds(int x, int y) {
        if (x < 0 || x > maxCameraX || y < 0 || y > maxCameraY) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Sets the camera directly without clamping, so negative values are accepted too. The draw
     * methods clamp their tile ranges instead.
     */
    public void setCamera(int newCameraX, int newCameraY) 
    {
        cameraX = newCameraX;
        cameraY = newCameraY;
    }
    
    /**
     * Moves the camera by a delta, also without clamping; a delta of (-4, 0) from x 100 leaves
     * cameraX at 96.
     */
    public void moveCamera(int deltaX, int deltaY) 
    {
        cameraX += deltaX;
        cameraY += deltaY;
    }
    
    /**
     * Makes the same two assignments as setCamera.
     */
    public void setCameraPosition(int targetX, int targetY)
    {
        cameraX = targetX;
        cameraY = targetY;
    }
    
    public int getCameraX() 
    {
        return cameraX;
    }
    
    public int getCameraY()
    {
        // Returns 0 instead of cameraY when GameCanvas2.verifyString3() returns true. The npc
        // drawing paths go through this getter, while drawTileLayer, drawMinimap and drawNpcNames
        // read cameraY directly.
        if (GameCanvas2.verifyString3()) {
            return 0;
        }
        return cameraY;
    }
    
    /**
     * Empty per-frame hook; nothing on the map changes here.
     */
    public void update() {
    }
    
    /**
     * Draws the destination name and an animated arrow at each portal on screen.
     */
    public void drawPortalLabels() {
        // The arrow image is loaded lazily. clearImages and removePortal null it, and the next
        // call here loads it again.
        if (arrowImage == null) 
        {
            arrowImage = GameUtil.loadImage("arrowhead");
        }
        
        // The arrow cycles through three frames
        arrowFrame++;
        // arrowFrame cycles 0, 1, 2, 0 and advances once per call, so the arrow animates at the
        // rate this method is called.
        arrowFrame %= 3;
        
        for (int i = 0; i < portalCount; i++) 
        {
            ItemData portal = portals[i];
            
            // Portal location minus camera position
            int screenX = portal.x - cameraX;
            int screenY = portal.y - cameraY;
            
            // Draw room connection if within bounds of screen
            if (0 < screenX && screenX < GameCanvas.screenWidth && 0 < screenY && screenY < GameCanvas.screenHeight) 
            {
                // Label placement: 0=below, 1=above, 2=right, 3=left
                int side = portal.side;
                // Only portals whose centre lies strictly inside the screen reach this point, so a
                // centre at x 0 is skipped. A fixed 20-pixel gap separates the label from the
                // portal centre.
                int gap = 20;
                // portal.stageIndex selects the destination name from mapNames, which has entries
                // 0 to 31, so it must stay in that range.
                String name = mapNames[portal.stageIndex];
                int nameWidth = GameCanvas.font.stringWidth(name);
                int boxW = 0;
                int boxH = 0;
                int boxX = 0;
                int boxY = 0;
                
                // The box size is the same for every side, text width plus 4 by font height plus
                // 4; only the placement changes. A side value outside 0 to 3 draws no label, but
                // the arrow is still drawn.
                switch (side) 
                {
                    case 0:
                        boxW = nameWidth + 4;
                        boxH = GameCanvas.fontHeight + 4;
                        boxX = screenX - boxW / 2;
                        // Side 0: the box is centred horizontally under the portal, with its top
                        // edge 18 pixels below the centre (gap 20 minus 2).
                        boxY = screenY + gap - 2;
                        if (PlayScene.instance != null) {
                			GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxW, boxH);
        				} else {
                        	GameUtil.setColor(0x00000000);
                        	GameCanvas.graphics.fillRect(boxX, boxY, boxW, boxH);
        				}
                        Draw.drawBorder(0x498F8E, 0x071715, boxX, boxY, boxW, boxH);
                        Draw.drawText(0, 0xffff00, name, boxX + 2, boxY + 2, 0);
                        break;

                    case 1:
                        boxW = nameWidth + 4;
                        boxH = GameCanvas.fontHeight + 4;
                        boxX = screenX - boxW / 2;
                        // Side 1: the box is centred above the portal, with its top at centre - 20
                        // - fontHeight - 2. For a 12-pixel font that is 34 pixels above the
                        // centre, so the box bottom sits 18 pixels above it.
                        boxY = screenY - gap - GameCanvas.fontHeight - 2;
                        if (PlayScene.instance != null) {
                			GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxW, boxH);
        				} else {
                        	GameUtil.setColor(0x00000000);
                        	GameCanvas.graphics.fillRect(boxX, boxY, boxW, boxH);
        				}
                        Draw.drawBorder(0x498F8E, 0x071715, boxX, boxY, boxW, boxH);
                        Draw.drawText(0, 0xffff00, name, boxX + 2, boxY + 2, 0);
                        break;
                    
                    case 2:
                        boxW = nameWidth + 4;
                        boxH = GameCanvas.fontHeight + 4;
                        // Side 2: the box's left edge sits at centre + 20 - 2 + 10 = centre + 28,
                        // so a portal at screen x 100 gets a box starting at x 128. Its top is
                        // fontHeight + 2 above the centre, so its bottom lands 2 pixels below the
                        // centre.
                        boxX = screenX + gap - 2 + 10;
                        boxY = screenY - 2 - GameCanvas.fontHeight;
                        if (PlayScene.instance != null) {
                			GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxW, boxH);
        				} else {
                        	GameUtil.setColor(0x00000000);
                        	GameCanvas.graphics.fillRect(boxX, boxY, boxW, boxH);
        				}
                        Draw.drawBorder(0x498F8E, 0x071715, boxX, boxY, boxW, boxH);
                        Draw.drawText(0, 0xffff00, name, boxX + 2, boxY + 2, 0);
                        break;
                    
                    case 3:
                        boxW = nameWidth + 4;
                        boxH = GameCanvas.fontHeight + 4;
                        // Side 3: mirrors side 2, with the box's right edge at centre - 28, since
                        // boxX is centre - 20 - boxW + 2 - 10.
                        boxX = screenX - gap - boxW + 2 - 10;
                        boxY = screenY - 2 - GameCanvas.fontHeight;
                        if (PlayScene.instance != null) {
                			GameUtil.tileImage(PlayScene.instance.hudImages[0], boxX, boxY, boxW, boxH);
        				} else {
                        	GameUtil.setColor(0x00000000);
                        	GameCanvas.graphics.fillRect(boxX, boxY, boxW, boxH);
        				}
                        Draw.drawBorder(0x498F8E, 0x071715, boxX, boxY, boxW, boxH);
                        Draw.drawText(0, 0xffff00, name, boxX + 2, boxY + 2, 0);
                        break;
                }
                // The call passes a 24 by 13 size and arrowFrame * 24 (0, 24 or 48) as the source
                // offset. The arrow is placed 12 pixels left of and 6 pixels above the portal
                // centre, for every on-screen portal.
                GameUtil.drawImageAnchored(arrowImage, screenX - 12, screenY - 6, 24, 13, arrowFrame * 24, 0, 0);
            }
        }
    }
    
    /**
     * Returns the portal on the given side whose bounds contain the point, or null.
     */
    public ItemData findPortal(int x, int y, int side) 
    {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        
        // Returns the first portal in array order whose side equals the given side and whose box
        // strictly contains the point. A point exactly on an edge, such as x == left, does not
        // match. It returns null when portalCount is 0.
        for (int i = 0; i < portalCount; i++) 
        {
            ItemData portal = portals[i];
            
            // Get bounding box
            left = portal.x - portal.halfWidth;
            top = portal.y - portal.halfHeight;
            // The bounds are in map coordinates, so a portal at x 10 with halfWidth 8 matches x
            // values from 3 to 17.
            right = portal.x + portal.halfWidth;
            bottom = portal.y + portal.halfHeight;
            
            // Check if point collides with bounding box
            if (side == portal.side && x > left && x < right && y > top && y < bottom) {
                return portal;
            } 
        }
        return null;
    }
    
    /**
     * Returns the portal with the given id, or null.
     */
    public ItemData findPortalById(int id) 
    {
    	ItemData portal = null;
        
        // Linear search over the first portalCount entries. The first match wins, so when two
        // entries share an id only the earlier one is returned.
        for (int i = 0; i < portalCount; i++) 
        {
            portal = portals[i];
            if (portal.id == id) {
                return portal;
            }
        }
        return null;
    }
    
    /**
     * Delete last portal
     */
    public void removePortal() {
        // Requires portalCount above zero. The count drops first and then indexes the entry just
        // removed, so the last portal is reset in place and no longer visited.
        portalCount--;
        portals[portalCount].reset();
        // Dropping the arrow image makes drawPortalLabels load it again on its next call.
        if (arrowImage != null) {
            arrowImage = null;
        }
    }
    
    /**
     * Clears the npc slots and the cached npc images.
     */
    public void clearAll() 
    {
        // Nulls slots 0 to npcCount - 1 of npcSlots. The npcs array and npcFaceAnimations are left
        // as they are.
        for (int i = 0; i < npcCount; i++) 
        {
            npcSlots[i] = null;
        }
        
        // Releases all 27 cached npc sheets, so animateNpc reloads each type's image on its first
        // draw after this.
        for (int i = 0; i < npcImageCount; i++) 
        {
            npcImages[i] = null;
        }
        
        // With npcCount at 0, every npc loop in this class draws nothing until loadStage sets a
        // new count.
        npcCount = 0;
        // Called last, after every reference above has been cleared.
        GameUtil.collectGarbage();
    }
    
    /**
     * Animates the on-screen npcs standing above the player.
     */
    public void triggerNpcsAbove()
    {
        // Walks the npcs array up to npcCount and stops at the first null entry, so npcs after a
        // gap are skipped as well.
        for (int i = 0; i < npcCount; i++) 
        {
            if (npcs[i] == null) 
            {
                return;
            }
            
            // Converts the npc to screen space with the camera of PlayScene.instance.map and keeps
            // only npcs whose base y is above the player's. Because triggerNpcsBelow uses >=, each
            // npc falls on exactly one side.
            if (isOnScreen(npcs[i].baseX - PlayScene.instance.map.getCameraX(), npcs[i].baseY - PlayScene.instance.map.getCameraY()) && npcs[i].baseY < PlayScene.instance.playerY()) 
            {
                animateNpc(npcs[i]);
            }
        }
    }
    
    /**
     * Gives boolean information as to whether NPC is on screen.
     * @param npcX - x-position of current npc.
     * @param npcY - y-position of current npc.
     * @return true if NPC is on screen.
     */
    public boolean isOnScreen(int npcX, int npcY) 
    {
        // Returns false without checking the point when GameCanvas2.verifyString0() returns true.
        if (GameCanvas2.verifyString0()) {
            return false;
        }
        
        // The bounds are strict on both axes, so a point at x 0 or at x equal to the screen width
        // counts as off screen.
        if (0 < npcX && npcX < GameCanvas.screenWidth && 0 < npcY && npcY < GameCanvas.screenHeight) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Animates the on-screen npcs standing at or below the player.
     */
    public void triggerNpcsBelow()
    {
        // Same walk as triggerNpcsAbove, but for npcs at or below the player's y. Each call to
        // animateNpc advances that npc's frame, so the animation speed depends on how many of
        // these methods run per frame.
        for (int i = 0; i < npcCount; i++) 
        {
            if (npcs[i] == null) 
            {
                return;
            }
            
            if (isOnScreen(npcs[i].baseX - PlayScene.instance.map.getCameraX(), npcs[i].baseY - PlayScene.instance.map.getCameraY()) && npcs[i].baseY >= PlayScene.instance.playerY()) 
            {
                animateNpc(npcs[i]);
            }
        }
    }
    
    /**
     * Renders the npcs of one layer together with their face icons.
     *  @param pos - 0 draws npcs above the player, 1 those at or below.
     */
    public void drawNpcsLayer(byte pos)
    {
    	//  x coordinate of single NPC
    	int actorLayerX = 0;
    	//  y coordinate of single NPC
    	int actorLayerY = 0;
    	
        // pos 0 handles npcs whose base y is less than the player's y, and pos 1 the rest. Any
        // other pos value draws nothing, although the loop still runs.
        for (int i = 0; i < npcCount; i++) 
        {
        	//  If the current NPC is empty, then end loop
            if (npcs[i] == null) 
            {
                // A null entry ends the whole method, not just the current npc.
                return;
            }

            // Screen position of the npc's base, which the visibility test, the sprite and the
            // face icon all share.
            actorLayerX = npcs[i].baseX - getCameraX();
            actorLayerY = npcs[i].baseY - getCameraY();
            if (!isOnScreen(actorLayerX, actorLayerY)) continue;
            
            switch (pos) 
            {
                case 0:
                    // Is npc above player?
                    if (npcs[i].baseY < PlayScene.instance.playerY()) 
                    {
                        animateNpc(npcs[i]);
        				// A faceAction of -1 means no icon; any other value shows the HeroFace
        				// sprite with that action.
        				if (npcs[i].faceAction != -1) 
        				{
        					// Load the face sprite on first use
        					if (npcFaceAnimations[i] == null) {
        						// The face animation is created on first use for each npc index,
        						// and its action is set only at that moment. A later change from
        						// one non -1 action to another keeps the old action until a -1
        						// clears the slot.
        						npcFaceAnimations[i] = new SpriteAnimation("/HeroFace.sprite", "/HeroFace.png");
        						npcFaceAnimations[i].setAction(npcs[i].faceAction);
        					}
        					// The icon is placed 28 pixels above the npc's base, then advanced one
        					// frame and painted on every call, so it animates at the draw rate.
        					npcFaceAnimations[i].setPosition(actorLayerX, actorLayerY - 28);
        					npcFaceAnimations[i].nextFrame();
        					npcFaceAnimations[i].paint(GameCanvas.graphics);
        				} else if (npcs[i].faceAction == -1) {
        					// Clearing the slot means the next non -1 faceAction builds a fresh
        					// animation with that action.
        					npcFaceAnimations[i] = null;
        				}
                    }
                    break;

                case 1:
                    // Is npc below player?
                    if (npcs[i].baseY >= PlayScene.instance.playerY()) 
                    {
                        // Same logic as case 0, for npcs at or below the player, so each on-screen
                        // npc is handled by exactly one pos value.
                        animateNpc(npcs[i]);
        				if (npcs[i].faceAction != -1) 
        				{
        					// Load the face sprite on first use
        					if (npcFaceAnimations[i] == null) {
        						npcFaceAnimations[i] = new SpriteAnimation("/HeroFace.sprite", "/HeroFace.png");
        						npcFaceAnimations[i].setAction(npcs[i].faceAction);
        					}
        					npcFaceAnimations[i].setPosition(actorLayerX, actorLayerY - 28);
        					npcFaceAnimations[i].nextFrame();
        					npcFaceAnimations[i].paint(GameCanvas.graphics);
        				} else if (npcs[i].faceAction == -1) {
        					npcFaceAnimations[i] = null;
        				}
                    }
                    break;
            }
        }
    }
    
    /**
     * Advances the npc's animation and draws its current frame.
     * @param npc - npc to draw.
     */
    public void animateNpc(UnitType npc) {
        // Screen position of the npc's base, taken with the camera of the map instance held by
        // PlayScene.
        int npcX = npc.baseX - PlayScene.instance.map.getCameraX();
        int npcY = npc.baseY - PlayScene.instance.map.getCameraY();

        int frameX = 0;
        int frameY = 0;
        int frameWidth = 0;
        int frameHeight = 0;
        int imageOriginX = 0;
        int imageOriginY = 0;
        int drawX = 0;
        int drawY = 0;

        // Get current animation frame
        npc.animFrame++;
        // animFrame advances before drawing and wraps at the number of frames in animation 0. With
        // 4 frames it runs 1, 2, 3, 0, and only animation 0 of animTable is ever used here.
        npc.animFrame %= npc.animTable[0].length;
        // Each animation frame lists frame ids that are drawn in turn at the same base position.
        int framesPerAnimation = npc.animTable[0][npc.animFrame].length;

        for (int i = 0; i < framesPerAnimation; i++) 
        {
            int npcFrame = npc.animTable[0][npc.animFrame][i];
            
            // -1 ends the frame list
            if (npcFrame == -1) 
            {
                // A -1 entry stops drawing the remaining entries of this animation frame, so a
                // list can end before its array does.
                return;
            }
            
            // Get information for current frame
            frameX = npc.frameTable[npcFrame][1];
            // Columns 1 and 2 of a frameTable row give the source position in the sheet, 3 and 4
            // the clip size, and 5 and 6 the offset from the npc's base. Column 0 is not read
            // here.
            frameY = npc.frameTable[npcFrame][2];
            frameWidth = npc.frameTable[npcFrame][3];
            frameHeight = npc.frameTable[npcFrame][4];
            imageOriginX = npc.frameTable[npcFrame][5];
            imageOriginY = npc.frameTable[npcFrame][6];
            // Worked example: with a base at screen x 100, an offset of -12 and a source x of 48,
            // the clip starts at 88 and the sheet is drawn at 88 - 48 = 40. Sheet pixel 48
            // therefore lands at screen x 88, and only the clip-sized frame shows.
            drawX = npcX + imageOriginX;
            drawY = npcY + imageOriginY;
            drawX -= frameX;
            drawY -= frameY;
            
            // Draw NPC frame
            GameUtil.setClipRect(npcX + imageOriginX, npcY + imageOriginY, frameWidth, frameHeight);

            // Sheets are cached per typeId and loaded as "npc" + typeId on first use, so typeId 16
            // loads "npc16". typeId must be below 27, the length of npcImages.
            if (npcImages[npc.typeId] == null) 
            {
                npcImages[npc.typeId] = GameUtil.loadImage(new StringBuffer().append("npc").append(npc.typeId).toString());
            }

            GameUtil.drawImage(npcImages[npc.typeId], drawX, drawY, 0);
            // Restores a full-screen clip after each drawn frame.
            GameUtil.setClipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            
            // The name label is drawn after every drawn frame id, so an npc whose animation frame
            // lists three ids draws its label three times at the same spot.
            drawNpcLabel(npc);
        }
    }
    
    /**
     * Draws the names of all npcs above them.
     */
    public void drawNpcNames() {
        int npcNameX = 0;
        int npcNameY = 0;
        // Draws nothing when GameCanvas2.verifyString3() returns true.
        if (GameCanvas2.verifyString3()) {
            return;
        }
        
        for (int i = 0; i < npcCount; i++) 
        {
            // Stops at the first null npc, like the other npc loops.
            if (npcs[i] == null) 
            {
                return;
            }
            
            // Width of NPC name
            int npcNameWidth = GameCanvas.font.stringWidth(npcs[i].name);
            
            npcNameX = npcs[i].baseX - cameraX;
            // The name sits 34 pixels plus one line height above the base. A base y of 300,
            // cameraY 100 and a 12-pixel font give 300 - 100 - 34 - 12 = 154.
            npcNameY = npcs[i].baseY - cameraY - (16 + 18) - GameCanvas.fontHeight;
            
            // The text is centred on the npc's x, with its top at the computed y.
            Draw.drawText(0x040402, 0xF8DF9B, npcs[i].name, npcNameX, npcNameY, Graphics.HCENTER | Graphics.TOP);

        }
    }
    
    /**
     * Draws the npc's name above it when the player's hit check selects it.
     */
    public void drawNpcLabel(UnitType actor) {
    	// Draws only for an npc that PlayScene.isNearUnit accepts.
    	if (!PlayScene.instance.isNearUnit(actor)) {
    		return;
    	} 
        
    	int npcNameX = actor.baseX - PlayScene.instance.map.getCameraX();
    	// Placed 35 pixels plus one line height above the base, one pixel higher than
    	// drawNpcNames.
    	int npcNameY = actor.baseY - PlayScene.instance.map.getCameraY() - 35 - GameCanvas.fontHeight;
        
        // The first pass is offset one pixel right and down, and the second draws the same text at
        // the exact spot on top of it.
        Draw.drawText(0xff00ff, 0, actor.name, npcNameX + 1, npcNameY + 1, Graphics.HCENTER | Graphics.TOP);
        Draw.drawText(0xff00ff, 0xff00ff, actor.name, npcNameX, npcNameY, Graphics.HCENTER | Graphics.TOP);
    }
    
    /**
     * Sets up the portals and npcs of a stage and spawns its enemies.
     */
    public void loadStage(int worldMapIndex, int stageMapIndex)
    {
        // Only worldMapIndex 1 sets anything. World 0 and any other value leave portals, npcs and
        // entryScript unchanged before the script check at the end.
        switch (worldMapIndex) 
        {
            case 0:
                break;
            case 1:
                
                // Stage indices 0 to 31 except 2 have cases; index 2 and any others keep the
                // previous portal and npc arrays.
                switch (stageMapIndex) 
                {
                    // Stage 0 only resets entryScript; its portals and npcs are not replaced.
                    case 0:
                        entryScript = -1;
                        break;
                    // Stages without npcs leave npcCount and npcs untouched, so values from an
                    // earlier stage remain unless clearAll has set npcCount to 0.
                    case 1:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        // Each portal is built by ItemData.setAll with the stage's values passed
                        // unchanged; the first argument here equals the array index.
                        portals[0].setAll(0, 10, 80, 16, 96, 2, "stageMap001", 1, 1, 4, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 470, 560, 16, 64, 3, "stageMap001", 1, 3, 2, 0);
                        // Both branches call spawnStageObjects, so stage 1 gets its enemies
                        // whether or not enabled is set.
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    // Stage 3 spawns unconditionally, without checking enabled.
                    case 3:
                        entryScript = -1;
                        portalCount = 1;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 10, 156, 16, 128, 2, "stageMap001", 1, 1, 100, 1);
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 4:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 367, 633, 96, 16, 1, "stageMap001", 1, 15, 101, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 472, 306, 32, 96, 3, "stageMap001", 1, 5, 100, 0);
                        // npcCount and the array length are set together, so the npc loops read
                        // exactly these five entries.
                        npcCount = 5;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        // Grandfather is moved off the map once event 0 reaches state 3
                        if (PlayScene.instance.eventScript.eventStates[0] >= 3) {
                            // The two configure calls differ only in the pair 105, 105 versus -50,
                            // -50, selected by whether eventStates[0] has reached 3.
                            npcs[0].configure("爷爷", 1, 0, -50, -50, 1, -1);
                        } else {
                            npcs[0].configure("爷爷", 1, 0, 105, 105, 1, -1);
                        }
                        npcs[0].description = "";
                        npcs[1] = new UnitType();
                        npcs[1].configure("铁匠", 16, 302, 400, 105, 1, -1);
                        npcs[1].description = "";
                        npcs[2] = new UnitType();
                        npcs[2].configure("合成商人", 18, 299, 65, 365, 1, -1);
                        npcs[2].description = "";
                        npcs[3] = new UnitType();
                        npcs[3].configure("杂货商", 2, 310, 270, 365, 1, -1);
                        npcs[3].description = "";
                        npcs[4] = new UnitType();
                        npcs[4].configure("路人甲", 11, 10, 340, 530, 1, -1);
                        npcs[4].description = "";
                        // Stage 4 calls spawnStageObjects only when enabled, but that method has
                        // no case for 4, so no enemies are added either way.
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 5:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 9, 204, 16, 96, 2, "stageMap001", 1, 4, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 629, 191, 16, 128, 3, "stageMap001", 1, 6, 100, 1);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 6:
                        entryScript = -1;
                        // Three portals: the count and the array length match, and indexes 0 to 2
                        // are filled before any draw or lookup reads them.
                        portalCount = 3;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 527, 30, 96, 16, 0, "stageMap001", 1, 19, 102, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 10, 112, 16, 128, 2, "stageMap001", 1, 5, 100, 1);
                        portals[2] = new ItemData();
                        portals[2].setAll(2, 74, 469, 96, 16, 1, "stageMap001", 1, 7, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 7:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 48, 30, 32, 16, 0, "stageMap001", 1, 6, 104, 2);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 111, 632, 96, 16, 1, "stageMap001", 1, 8, 103, 0);
                        npcCount = 5;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        npcs[0].configure("孙爷爷", 3, 5, 75, 295, 1, -1);
                        npcs[0].description = "";
                        npcs[1] = new UnitType();
                        npcs[1].configure("铁匠", 16, 302, 440, 280, 1, -1);
                        npcs[1].description = "";
                        npcs[2] = new UnitType();
                        npcs[2].configure("合成商人", 18, 299, 440, 540, 1, -1);
                        npcs[2].description = "";
                        npcs[3] = new UnitType();
                        npcs[3].configure("杂货商", 2, 310, 40, 470, 1, -1);
                        npcs[3].description = "";
                        npcs[4] = new UnitType();
                        npcs[4].configure("王夫人", 10, 11, 265, 245, 1, -1);
                        npcs[4].description = "";
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 8:
                        entryScript = -1;
                        portalCount = 3;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 272, 30, 96, 16, 0, "stageMap001", 1, 7, 105, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 10, 211, 16, 96, 2, "stageMap001", 1, 22, 106, 1);
                        portals[2] = new ItemData();
                        portals[2].setAll(2, 120, 630, 128, 16, 1, "stageMap001", 1, 9, 107, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 9:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 108, 30, 128, 16, 0, "stageMap001", 1, 8, 108, 2);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 179, 630, 160, 16, 1, "stageMap001", 1, 10, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 10:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 128, 30, 64, 16, 0, "stageMap001", 1, 9, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 258, 633, 64, 16, 1, "stageMap001", 1, 11, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 11:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 242, 30, 96, 16, 0, "stageMap001", 1, 10, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 275, 633, 64, 16, 1, "stageMap001", 1, 12, 109, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 12:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 68, 30, 96, 16, 0, "stageMap001", 1, 11, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 466, 576, 16, 64, 3, "stageMap001", 1, 13, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 13:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 10, 449, 16, 32, 2, "stageMap001", 1, 12, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 607, 469, 32, 16, 1, "stageMap001", 1, 14, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 14:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 295, 30, 96, 16, 0, "stageMap001", 1, 13, 114, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(0, 295, 30, 96, 16, 0, "stageMap001", 1, 13, 100, 1);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 15:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 560, 30, 64, 16, 0, "stageMap001", 1, 4, 100, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 60, 30, 64, 16, 0, "stageMap001", 1, 16, 100, 1);
                        // Stage 15 has a single npc, so npcCount is 1 and the npc loops visit only
                        // index 0.
                        npcCount = 1;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        npcs[0].configure("福伯", 24, 7, 127, 105, 1, -1);
                        npcs[0].description = "";
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 16:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 280, 30, 64, 16, 0, "stageMap001", 1, 17, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 55, 464, 64, 16, 1, "stageMap001", 1, 15, 113, 1);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 17:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 130, 30, 48, 16, 0, "stageMap001", 1, 18, 100, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 240, 460, 48, 16, 1, "stageMap001", 1, 16, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 18:
                        entryScript = -1;
                        portalCount = 1;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 35, 630, 64, 16, 1, "stageMap001", 1, 17, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 19:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 10, 177, 16, 64, 2, "stageMap001", 1, 20, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 592, 470, 64, 16, 1, "stageMap001", 1, 6, 100, 0);
                        if (enabled)
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 20:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 80, 469, 32, 16, 1, "stageMap001", 1, 21, 110, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 625, 100, 16, 64, 3, "stageMap001", 1, 19, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 21:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 470, 30, 48, 16, 0, "stageMap001", 1, 20, 100, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 8, 219, 16, 128, 2, "stageMap001", 1, 21, 100, 1);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 22:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 11, 280, 16, 128, 2, "stageMap001", 1, 23, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 625, 380, 16, 128, 3, "stageMap001", 1, 8, 100, 1);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 23:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 14, 62, 16, 96, 2, "stageMap001", 1, 24, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 627, 380, 16, 128, 3, "stageMap001", 1, 22, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                            break;
                        } 
                        spawnStageObjects(stageMapIndex);
                        break;
                    case 24:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 180, 465, 64, 16, 1, "stageMap001", 1, 25, 100, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 627, 94, 16, 96, 3, "stageMap001", 1, 23, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 25:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 400, 30, 48, 16, 0, "stageMap001", 1, 24, 100, 0);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 160, 30, 64, 16, 0, "stageMap001", 1, 26, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 26:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 385, 620, 48, 16, 1, "stageMap001", 1, 25, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 70, 620, 48, 16, 1, "stageMap001", 1, 27, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 27:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 220, 30, 48, 16, 0, "stageMap001", 1, 26, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 110, 620, 64, 16, 1, "stageMap001", 1, 29, 100, 0);
                        if (enabled) 
                        {
                            spawnStageObjects(stageMapIndex);
                        }
                        break;
                    case 28:
                        entryScript = -1;
                        portalCount = 1;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 10, 440, 16, 64, 2, "stageMap001", 1, 29, 100, 2);
                        // Stages 28 to 31 set up portals and npcs but never call
                        // spawnStageObjects, so they get no enemies from its tables.
                        npcCount = 4;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        npcs[0].configure("少女", 26, 6, 375, 202, 1, -1);
                        npcs[0].description = "";
                        npcs[1] = new UnitType();
                        npcs[1].configure("张虎", 11, 12, 560, 30, 1, -1);
                        npcs[1].description = "";
                        npcs[2] = new UnitType();
                        npcs[2].configure("牛大爷", 24, 13, 120, 140, 1, -1);
                        npcs[2].description = "";
                        npcs[3] = new UnitType();
                        npcs[3].configure("渔叟", 25, 14, 280, 230, 1, -1);
                        npcs[3].description = "";
                        break;
                    case 29:
                        entryScript = -1;
                        portalCount = 3;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 343, 30, 64, 16, 0, "stageMap001", 1, 27, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 256, 625, 64, 16, 1, "stageMap001", 1, 30, 100, 0);
                        portals[2] = new ItemData();
                        portals[2].setAll(2, 467, 319, 16, 64, 3, "stageMap001", 1, 28, 111, 0);
                        npcCount = 4;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        npcs[0].configure("官兵", 8, 8, 225, 90, 1, -1);
                        npcs[0].description = "";
                        npcs[1] = new UnitType();
                        npcs[1].configure("铁匠", 16, 302, 60, 85, 1, -1);
                        npcs[1].description = "";
                        npcs[2] = new UnitType();
                        npcs[2].configure("杂货商", 2, 310, 375, 410, 1, -1);
                        npcs[2].description = "";
                        npcs[3] = new UnitType();
                        npcs[3].configure("合成商人", 18, 299, 80, 410, 1, -1);
                        npcs[3].description = "";
                        break;
                    case 30:
                        entryScript = -1;
                        portalCount = 2;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 442, 30, 64, 16, 0, "stageMap001", 1, 29, 100, 1);
                        portals[1] = new ItemData();
                        portals[1].setAll(1, 464, 375, 16, 64, 3, "stageMap001", 1, 31, 112, 0);
                        npcCount = 4;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        npcs[0].configure("静慧散人", 23, 15, 80, 55, 1, -1);
                        npcs[0].description = "";
                        npcs[1] = new UnitType();
                        npcs[1].configure("贾嫂", 10, 16, 285, 55, 1, -1);
                        npcs[1].description = "";
                        npcs[2] = new UnitType();
                        npcs[2].configure("小强", 13, 17, 255, 245, 1, -1);
                        npcs[2].description = "";
                        npcs[3] = new UnitType();
                        npcs[3].configure("\u8c2d\u5a46", 6, 18, 275, 530, 1, -1);
                        npcs[3].description = "";
                        break;
                    case 31:
                        entryScript = -1;
                        portalCount = 1;
                        portals = new ItemData[portalCount];
                        portals[0] = new ItemData();
                        portals[0].setAll(0, 20, 110, 16, 32, 2, "stageMap001", 1, 30, 100, 1);
                        npcCount = 4;
                        npcs = new UnitType[npcCount];
                        npcs[0] = new UnitType();
                        npcs[0].configure("福伯", 5, 7, 185, 500, 1, -1);
                        npcs[0].description = "";
                        npcs[1] = new UnitType();
                        npcs[1].configure("\u4e8e\u6a35\u592b", 14, 19, 255, 45, 1, -1);
                        npcs[1].description = "";
                        npcs[2] = new UnitType();
                        npcs[2].configure("张长胜", 15, 20, 185, 370, 1, -1);
                        npcs[2].description = "";
                        npcs[3] = new UnitType();
                        npcs[3].configure("小虎子", 22, 21, 425, 450, 1, -1);
                        npcs[3].description = "";
                        break;
                }
                break;
        }
        
        // The entry script runs only in storyMode 1 and only when entryScript is not -1. beginLoad
        // is called before runCommand for the chosen script.
        if (GameCanvas.instance.storyMode == 1)
        {
	        if (entryScript != -1) 
			{
	            PlayScene.instance.eventScript.beginLoad(entryScript);
	            PlayScene.instance.eventScript.runCommand();
	        }
		}
        
    }
    
    /**
     * Spawns the enemies of a stage.
     * @param stageMapIndex - stage index.
     */
    public void spawnStageObjects(int stageMapIndex)
    {
        // Spawns nothing when GameCanvas2.verifyString0() returns true.
        if (GameCanvas2.verifyString0()) 
        {
            return;
        }
        
        /**
         * Rows of: type, level, x, y, direction, (unused)
         */
        int[][] data;
        
        // Stages 0 and 7 have empty cases, and stages without a case (2, 4 and 28 onward) fall
        // through the switch, so none of them spawn enemies here.
        switch (stageMapIndex) 
        {
            case 0:
                break;
                
            case 1:
                // Each row holds type, level, x, y, direction and a sixth value that the loop
                // never reads. Most rows use the hero's level at load time, while a few fix the
                // level at 1.
                data = new int[][] 
                {
                    {0, PlayScene.instance.hero.level, 101, 86, 2, 1},
                    {0, PlayScene.instance.hero.level, 64, 174, 2, 1},
                    {13, PlayScene.instance.hero.level, 207, 238, 2, 1},
                    {13, PlayScene.instance.hero.level, 177, 403, 2, 1},
                    {0, PlayScene.instance.hero.level, 96, 330, 2, 1},
                    {0, PlayScene.instance.hero.level, 269, 478, 2, 1},
                    {0, PlayScene.instance.hero.level, 180, 551, 2, 1},
                    {0, PlayScene.instance.hero.level, 89, 536, 2, 1},
                    {0, PlayScene.instance.hero.level, 305, 550, 2, 1},
                    {0, PlayScene.instance.hero.level, 376, 126, 2, 1},
                    {0, PlayScene.instance.hero.level, 383, 269, 2, 1},
                    {0, PlayScene.instance.hero.level, 383, 348, 2, 1},
                    {14, PlayScene.instance.hero.level, 55, 470, 2, 1}
                };
                // The byte counter is enough because no table has more than 14 rows. Each row is
                // unpacked and passed to enemies.spawn in table order, with null as the last
                // argument.
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 3:
                // Stage 3 has a single row: type 17 with a fixed level of 1 rather than the hero's
                // level.
                data = new int[][] {{17, 1, 324, 160, 3, 1}};
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 5:
                data = new int[][] 
                {
                    {0, PlayScene.instance.hero.level, 86, 98, 2, 1},
                    {0, PlayScene.instance.hero.level, 194, 137, 2, 1},
                    {0, PlayScene.instance.hero.level, 84, 239, 2, 1},
                    {0, PlayScene.instance.hero.level, 166, 318, 2, 1},
                    {0, PlayScene.instance.hero.level, 114, 369, 2, 1},
                    {0, PlayScene.instance.hero.level, 428, 111, 2, 1},
                    {0, PlayScene.instance.hero.level, 474, 119, 2, 1},
                    {0, PlayScene.instance.hero.level, 590, 70, 2, 1},
                    {13, PlayScene.instance.hero.level, 583, 37, 2, 1},
                    {0, PlayScene.instance.hero.level, 411, 360, 2, 1},
                    {13, PlayScene.instance.hero.level, 342, 277, 2, 1},
                    {14, PlayScene.instance.hero.level, 615, 390, 2, 1},
                    {14, PlayScene.instance.hero.level, 167, 455, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 6:
                data = new int[][] 
                {
                    {12, PlayScene.instance.hero.level, 101, 134, 2, 1},
                    {12, PlayScene.instance.hero.level, 84, 300, 2, 1},
                    {12, PlayScene.instance.hero.level, 163, 274, 2, 1},
                    {12, PlayScene.instance.hero.level, 103, 388, 2, 1},
                    {12, PlayScene.instance.hero.level, 302, 309, 2, 1},
                    {12, PlayScene.instance.hero.level, 325, 340, 2, 1},
                    {12, PlayScene.instance.hero.level, 352, 100, 2, 1},
                    {12, PlayScene.instance.hero.level, 404, 139, 2, 1},
                    {13, PlayScene.instance.hero.level, 280, 70, 2, 1},
                    {12, PlayScene.instance.hero.level, 589, 127, 2, 1},
                    {13, PlayScene.instance.hero.level, 496, 278, 2, 1},
                    {14, PlayScene.instance.hero.level, 614, 406, 2, 1},
                    {12, PlayScene.instance.hero.level, 587, 422, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 7:
                break;
                
            case 8:
                // Stage 8 chooses between two tables. While eventStates[103] is 1, it spawns a
                // type 6 row followed by seven type 1 rows, all with direction 0.
                if (PlayScene.instance.eventScript.eventStates[103] == 1) 
                {
                    data = new int[][] 
                    {
                        {6, PlayScene.instance.hero.level, 152, 120, 0, 1},
                        {1, PlayScene.instance.hero.level, 127, 136, 0, 1},
                        {1, PlayScene.instance.hero.level, 127, 160, 0, 1},
                        {1, PlayScene.instance.hero.level, 100, 160, 0, 1},
                        {1, PlayScene.instance.hero.level, 152, 160, 0, 1},
                        {1, PlayScene.instance.hero.level, 178, 136, 0, 1},
                        {1, PlayScene.instance.hero.level, 178, 160, 0, 1},
                        {1, PlayScene.instance.hero.level, 200, 160, 0, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    // This break leaves the switch, so the regular stage 8 table is skipped when
                    // the event table was used.
                    break;
                }
                // Regular stage 8 table: 11 rows, all with direction 2 like the other stages.
                data = new int[][] 
                {
                    {0, PlayScene.instance.hero.level, 223, 83, 2, 1},
                    {0, PlayScene.instance.hero.level, 346, 119, 2, 1},
                    {0, PlayScene.instance.hero.level, 177, 172, 2, 1},
                    {0, PlayScene.instance.hero.level, 64, 223, 2, 1},
                    {14, PlayScene.instance.hero.level, 73, 388, 2, 1},
                    {0, PlayScene.instance.hero.level, 70, 500, 2, 1},
                    {0, PlayScene.instance.hero.level, 97, 541, 2, 1},
                    {13, PlayScene.instance.hero.level, 206, 442, 2, 1},
                    {13, PlayScene.instance.hero.level, 299, 389, 2, 1},
                    {0, PlayScene.instance.hero.level, 368, 425, 2, 1},
                    {13, PlayScene.instance.hero.level, 403, 558, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 9:
                data = new int[][] 
                {
                    {3, PlayScene.instance.hero.level, 105, 89, 2, 1},
                    {3, PlayScene.instance.hero.level, 152, 76, 2, 1},
                    {3, PlayScene.instance.hero.level, 263, 124, 2, 1},
                    {3, PlayScene.instance.hero.level, 359, 76, 2, 1},
                    {3, PlayScene.instance.hero.level, 340, 211, 2, 1},
                    {3, PlayScene.instance.hero.level, 270, 261, 2, 1},
                    {3, PlayScene.instance.hero.level, 129, 322, 2, 1},
                    {3, PlayScene.instance.hero.level, 243, 378, 2, 1},
                    {13, PlayScene.instance.hero.level, 186, 434, 2, 1},
                    {3, PlayScene.instance.hero.level, 123, 577, 2, 1},
                    {13, PlayScene.instance.hero.level, 240, 543, 2, 1},
                    {3, PlayScene.instance.hero.level, 396, 405, 2, 1},
                    {13, PlayScene.instance.hero.level, 361, 547, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 10:
                data = new int[][] 
                {
                    {0, PlayScene.instance.hero.level, 110, 137, 2, 1},
                    {0, PlayScene.instance.hero.level, 44, 209, 2, 1},
                    {0, PlayScene.instance.hero.level, 73, 411, 2, 1},
                    {0, PlayScene.instance.hero.level, 161, 300, 2, 1},
                    {0, PlayScene.instance.hero.level, 223, 420, 2, 1},
                    {0, PlayScene.instance.hero.level, 101, 584, 2, 1},
                    {0, PlayScene.instance.hero.level, 165, 579, 2, 1},
                    {0, PlayScene.instance.hero.level, 292, 548, 2, 1},
                    {13, PlayScene.instance.hero.level, 302, 283, 2, 1},
                    {0, PlayScene.instance.hero.level, 332, 199, 2, 1},
                    {13, PlayScene.instance.hero.level, 394, 103, 2, 1},
                    {0, PlayScene.instance.hero.level, 196, 96, 2, 1},
                    {13, PlayScene.instance.hero.level, 370, 420, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                
            case 11:
                // Stage 11 starts with a type 15 row at a fixed level of 1, followed by rows at
                // the hero's level.
                data = new int[][] 
                {
                    {15, 1, 430, 355, 2, 1},
                    {12, PlayScene.instance.hero.level, 164, 122, 2, 1},
                    {12, PlayScene.instance.hero.level, 32, 212, 2, 1},
                    {13, PlayScene.instance.hero.level, 42, 519, 2, 1},
                    {12, PlayScene.instance.hero.level, 98, 332, 2, 1},
                    {14, PlayScene.instance.hero.level, 115, 431, 2, 1},
                    {12, PlayScene.instance.hero.level, 169, 303, 2, 1},
                    {12, PlayScene.instance.hero.level, 343, 464, 2, 1},
                    {12, PlayScene.instance.hero.level, 341, 408, 2, 1},
                    {13, PlayScene.instance.hero.level, 411, 192, 2, 1},
                    {12, PlayScene.instance.hero.level, 304, 111, 2, 1},
                    {13, PlayScene.instance.hero.level, 255, 163, 2, 1},
                    {12, PlayScene.instance.hero.level, 245, 467, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
            case 12:
				data = new int[][] {
						{ 1, PlayScene.instance.hero.level, 190, 31, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 70, 108, 2, 1 },
						{ 14, PlayScene.instance.hero.level, 253, 149, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 260, 278, 2, 1 },
						{ 14, PlayScene.instance.hero.level, 127, 317, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 92, 471, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 122, 532, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 311, 534, 2, 1 },
						{ 14, PlayScene.instance.hero.level, 376, 537, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 404, 280, 2, 1 },
						{ 14, PlayScene.instance.hero.level, 392, 55, 2, 1 },
						{ 1, PlayScene.instance.hero.level, 436, 26, 2, 1 }, };
				// Same unpacking as the other stages, but with an int counter instead of a byte.
				for (int i = 0; i < data.length; i++) {
					int type = data[i][0];
					int level = data[i][1];
					int x = data[i][2];
					int y = data[i][3];
					int direction = data[i][4];
					PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
				}
				break;
            case 13:
                data = new int[][] 
                {
                    {1, PlayScene.instance.hero.level, 37, 44, 2, 1},
                    {1, PlayScene.instance.hero.level, 17, 156, 2, 1},
                    {14, PlayScene.instance.hero.level, 34, 321, 2, 1},
                    {1, PlayScene.instance.hero.level, 77, 449, 2, 1},
                    {14, PlayScene.instance.hero.level, 240, 438, 2, 1},
                    {1, PlayScene.instance.hero.level, 180, 217, 2, 1},
                    {1, PlayScene.instance.hero.level, 250, 39, 2, 1},
                    {1, PlayScene.instance.hero.level, 384, 48, 2, 1},
                    {14, PlayScene.instance.hero.level, 544, 43, 2, 1},
                    {1, PlayScene.instance.hero.level, 326, 246, 2, 1},
                    {14, PlayScene.instance.hero.level, 388, 270, 2, 1},
                    {1, PlayScene.instance.hero.level, 410, 409, 2, 1},
                    {14, PlayScene.instance.hero.level, 548, 41, 2, 1},
                    {1, PlayScene.instance.hero.level, 565, 305, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
            case 14:
                // Stage 14 starts with a type 7 row at level 1; its position 319, 207 is shared by
                // a later type 1 row.
                data = new int[][] 
                {
                    {7, 1, 319, 207, 2, 1},
                    {1, PlayScene.instance.hero.level, 31, 102, 2, 1},
                    {1, PlayScene.instance.hero.level, 211, 37, 2, 1},
                    {13, PlayScene.instance.hero.level, 474, 34, 2, 1},
                    {1, PlayScene.instance.hero.level, 33, 228, 2, 1},
                    {1, PlayScene.instance.hero.level, 117, 275, 2, 1},
                    {1, PlayScene.instance.hero.level, 120, 443, 2, 1},
                    {1, PlayScene.instance.hero.level, 250, 458, 2, 1},
                    {1, PlayScene.instance.hero.level, 319, 207, 2, 1},
                    {13, PlayScene.instance.hero.level, 324, 110, 2, 1},
                    {1, PlayScene.instance.hero.level, 522, 213, 2, 1},
                    {13, PlayScene.instance.hero.level, 602, 194, 2, 1},
                    {1, PlayScene.instance.hero.level, 601, 315, 2, 1},
                    {13, PlayScene.instance.hero.level, 455, 436, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
            case 15:
                data = new int[][] 
                {
                    {3, PlayScene.instance.hero.level, 66, 87, 2, 1},
                    {3, PlayScene.instance.hero.level, 223, 178, 2, 1},
                    {3, PlayScene.instance.hero.level, 506, 170, 2, 1},
                    {3, PlayScene.instance.hero.level, 534, 204, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
            case 16:
                data = new int[][] 
                {
                    {1, PlayScene.instance.hero.level, 72, 110, 2, 1},
                    {1, PlayScene.instance.hero.level, 63, 351, 2, 1},
                    {13, PlayScene.instance.hero.level, 273, 221, 2, 1},
                    {1, PlayScene.instance.hero.level, 301, 300, 2, 1},
                    {1, PlayScene.instance.hero.level, 261, 433, 2, 1},
                    {1, PlayScene.instance.hero.level, 461, 433, 2, 1},
                    {1, PlayScene.instance.hero.level, 534, 347, 2, 1},
                    {1, PlayScene.instance.hero.level, 459, 206, 2, 1},
                    {13, PlayScene.instance.hero.level, 529, 140, 2, 1},
                    {1, PlayScene.instance.hero.level, 389, 91, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
            case 17:
                data = new int[][] 
                {
                    {1, PlayScene.instance.hero.level, 70, 100, 2, 1},
                    {1, PlayScene.instance.hero.level, 180, 60, 2, 1},
                    {14, PlayScene.instance.hero.level, 250, 60, 2, 1},
                    {14, PlayScene.instance.hero.level, 570, 140, 2, 1},
                    {14, PlayScene.instance.hero.level, 490, 170, 2, 1},
                    {1, PlayScene.instance.hero.level, 320, 230, 2, 1},
                    {1, PlayScene.instance.hero.level, 410, 320, 2, 1},
                    {1, PlayScene.instance.hero.level, 300, 410, 2, 1},
                    {1, PlayScene.instance.hero.level, 150, 380, 2, 1},
                    {1, PlayScene.instance.hero.level, 350, 70, 2, 1},
                    {1, PlayScene.instance.hero.level, 140, 260, 2, 1},
                    {1, PlayScene.instance.hero.level, 570, 380, 2, 1},
                    {1, PlayScene.instance.hero.level, 530, 420, 2, 1}
                };
                for (byte i = 0; i < data.length; i++) 
                {
                    int type = data[i][0];
                    int level = data[i][1];
                    int x = data[i][2];
                    int y = data[i][3];
                    int direction = data[i][4];
                    PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                }
                break;
                // Cases 18 to 27 are indented one level deeper but belong to the same switch on
                // stageMapIndex.
                case 18:
                    data = new int[][] 
                    {
                        {1, PlayScene.instance.hero.level, 70, 70, 2, 1},
                        {1, PlayScene.instance.hero.level, 230, 130, 2, 1},
                        {14, PlayScene.instance.hero.level, 400, 60, 2, 1},
                        {14, PlayScene.instance.hero.level, 100, 240, 2, 1},
                        {14, PlayScene.instance.hero.level, 60, 330, 2, 1},
                        {1, PlayScene.instance.hero.level, 40, 500, 2, 1},
                        {1, PlayScene.instance.hero.level, 150, 500, 2, 1},
                        {8, PlayScene.instance.hero.level, 230, 300, 2, 1},
                        {1, PlayScene.instance.hero.level, 200, 450, 2, 1},
                        {1, PlayScene.instance.hero.level, 350, 530, 2, 1},
                        {1, PlayScene.instance.hero.level, 370, 370, 2, 1},
                        {1, PlayScene.instance.hero.level, 420, 320, 2, 1},
                        {1, PlayScene.instance.hero.level, 380, 270, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++)
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 19:
                    data = new int[][] 
                    {
                        {15, PlayScene.instance.hero.level, 60, 90, 2, 1},
                        {15, PlayScene.instance.hero.level, 50, 260, 2, 1},
                        {14, PlayScene.instance.hero.level, 130, 60, 2, 1},
                        {14, PlayScene.instance.hero.level, 160, 220, 2, 1},
                        {14, PlayScene.instance.hero.level, 190, 390, 2, 1},
                        {15, PlayScene.instance.hero.level, 240, 390, 2, 1},
                        {15, PlayScene.instance.hero.level, 240, 280, 2, 1},
                        {15, PlayScene.instance.hero.level, 430, 300, 2, 1},
                        {15, PlayScene.instance.hero.level, 280, 140, 2, 1},
                        {15, PlayScene.instance.hero.level, 450, 180, 2, 1},
                        {15, PlayScene.instance.hero.level, 560, 250, 2, 1},
                        {15, PlayScene.instance.hero.level, 570, 440, 2, 1},
                        {15, PlayScene.instance.hero.level, 600, 360, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 20:
                    // Stage 20 starts with a type 5 row at level 1, placed at 130, 80, the same
                    // spot as the next row.
                    data = new int[][] 
                    {
                        {5, 1, 130, 80, 2, 1},
                        {12, PlayScene.instance.hero.level, 130, 80, 2, 1},
                        {12, PlayScene.instance.hero.level, 110, 190, 2, 1},
                        {14, PlayScene.instance.hero.level, 190, 130, 2, 1},
                        {14, PlayScene.instance.hero.level, 100, 320, 2, 1},
                        {14, PlayScene.instance.hero.level, 70, 380, 2, 1},
                        {12, PlayScene.instance.hero.level, 200, 420, 2, 1},
                        {12, PlayScene.instance.hero.level, 310, 310, 2, 1},
                        {12, PlayScene.instance.hero.level, 410, 440, 2, 1},
                        {12, PlayScene.instance.hero.level, 540, 300, 2, 1},
                        {12, PlayScene.instance.hero.level, 480, 260, 2, 1},
                        {12, PlayScene.instance.hero.level, 360, 200, 2, 1},
                        {12, PlayScene.instance.hero.level, 490, 100, 2, 1},
                        {12, PlayScene.instance.hero.level, 580, 110, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 21:
                    data = new int[][] 
                    {
                        {1, PlayScene.instance.hero.level, 60, 90, 2, 1},
                        {1, PlayScene.instance.hero.level, 170, 130, 2, 1},
                        {14, PlayScene.instance.hero.level, 70, 240, 2, 1},
                        {14, PlayScene.instance.hero.level, 100, 340, 2, 1},
                        {14, PlayScene.instance.hero.level, 240, 310, 2, 1},
                        {1, PlayScene.instance.hero.level, 400, 410, 2, 1},
                        {1, PlayScene.instance.hero.level, 520, 360, 2, 1},
                        {1, PlayScene.instance.hero.level, 400, 250, 2, 1},
                        {1, PlayScene.instance.hero.level, 560, 230, 2, 1},
                        {1, PlayScene.instance.hero.level, 490, 100, 2, 1},
                        {1, PlayScene.instance.hero.level, 460, 60, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 22:
                    data = new int[][] 
                    {
                        {3, PlayScene.instance.hero.level, 80, 120, 2, 1},
                        {3, PlayScene.instance.hero.level, 50, 200, 2, 1},
                        {14, PlayScene.instance.hero.level, 250, 180, 2, 1},
                        {14, PlayScene.instance.hero.level, 100, 370, 2, 1},
                        {3, PlayScene.instance.hero.level, 160, 400, 2, 1},
                        {3, PlayScene.instance.hero.level, 260, 400, 2, 1},
                        {3, PlayScene.instance.hero.level, 350, 270, 2, 1},
                        {3, PlayScene.instance.hero.level, 400, 240, 2, 1},
                        {3, PlayScene.instance.hero.level, 510, 330, 2, 1},
                        {3, PlayScene.instance.hero.level, 560, 380, 2, 1},
                        {3, PlayScene.instance.hero.level, 320, 80, 2, 1},
                        {3, PlayScene.instance.hero.level, 500, 110, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 23:
                    data = new int[][] 
                    {
                        {1, PlayScene.instance.hero.level, 100, 90, 2, 1},
                        {1, PlayScene.instance.hero.level, 120, 160, 2, 1},
                        {14, PlayScene.instance.hero.level, 100, 360, 2, 1},
                        {14, PlayScene.instance.hero.level, 130, 390, 2, 1},
                        {6, PlayScene.instance.hero.level, 280, 400, 2, 1},
                        {1, PlayScene.instance.hero.level, 450, 360, 2, 1},
                        {1, PlayScene.instance.hero.level, 580, 380, 2, 1},
                        {1, PlayScene.instance.hero.level, 470, 260, 2, 1},
                        {1, PlayScene.instance.hero.level, 280, 120, 2, 1},
                        {1, PlayScene.instance.hero.level, 420, 90, 2, 1},
                        {1, PlayScene.instance.hero.level, 560, 100, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 24:
                    data = new int[][] 
                    {
                        {0, PlayScene.instance.hero.level, 140, 70, 2, 1},
                        {0, PlayScene.instance.hero.level, 100, 140, 2, 1},
                        {0, PlayScene.instance.hero.level, 100, 280, 2, 1},
                        {0, PlayScene.instance.hero.level, 100, 410, 2, 1},
                        {0, PlayScene.instance.hero.level, 230, 360, 2, 1},
                        {0, PlayScene.instance.hero.level, 470, 370, 2, 1},
                        {0, PlayScene.instance.hero.level, 570, 370, 2, 1},
                        {0, PlayScene.instance.hero.level, 430, 290, 2, 1},
                        {0, PlayScene.instance.hero.level, 510, 240, 2, 1},
                        {0, PlayScene.instance.hero.level, 350, 110, 2, 1},
                        {13, PlayScene.instance.hero.level, 530, 90, 2, 1},
                        {13, PlayScene.instance.hero.level, 570, 80, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 25:
                    data = new int[][] 
                    {
                        {12, PlayScene.instance.hero.level, 160, 100, 2, 1},
                        {12, PlayScene.instance.hero.level, 80, 170, 2, 1},
                        {12, PlayScene.instance.hero.level, 80, 360, 2, 1},
                        {12, PlayScene.instance.hero.level, 110, 530, 2, 1},
                        {12, PlayScene.instance.hero.level, 160, 540, 2, 1},
                        {12, PlayScene.instance.hero.level, 350, 550, 2, 1},
                        {12, PlayScene.instance.hero.level, 370, 510, 2, 1},
                        {12, PlayScene.instance.hero.level, 280, 420, 2, 1},
                        {12, PlayScene.instance.hero.level, 400, 330, 2, 1},
                        {12, PlayScene.instance.hero.level, 400, 270, 2, 1},
                        {12, PlayScene.instance.hero.level, 290, 230, 2, 1},
                        {12, PlayScene.instance.hero.level, 380, 130, 2, 1},
                        {12, PlayScene.instance.hero.level, 330, 80, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 26:
                    data = new int[][] 
                    {
                        {0, PlayScene.instance.hero.level, 60, 140, 2, 1},
                        {0, PlayScene.instance.hero.level, 80, 250, 2, 1},
                        {13, PlayScene.instance.hero.level, 160, 320, 2, 1},
                        {14, PlayScene.instance.hero.level, 240, 120, 2, 1},
                        {0, PlayScene.instance.hero.level, 270, 220, 2, 1},
                        {0, PlayScene.instance.hero.level, 400, 150, 2, 1},
                        {0, PlayScene.instance.hero.level, 380, 290, 2, 1},
                        {0, PlayScene.instance.hero.level, 410, 280, 2, 1},
                        {0, PlayScene.instance.hero.level, 50, 540, 2, 1},
                        {0, PlayScene.instance.hero.level, 110, 590, 2, 1},
                        {0, PlayScene.instance.hero.level, 240, 570, 2, 1},
                        {0, PlayScene.instance.hero.level, 340, 520, 2, 1},
                        {0, PlayScene.instance.hero.level, 420, 590, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
                case 27:
                    data = new int[][] 
                    {
                        {3, PlayScene.instance.hero.level, 70, 90, 2, 1},
                        {3, PlayScene.instance.hero.level, 90, 220, 2, 1},
                        {3, PlayScene.instance.hero.level, 250, 80, 2, 1},
                        {14, PlayScene.instance.hero.level, 290, 70, 2, 1},
                        {3, PlayScene.instance.hero.level, 250, 220, 2, 1},
                        {3, PlayScene.instance.hero.level, 440, 210, 2, 1},
                        {3, PlayScene.instance.hero.level, 430, 340, 2, 1},
                        {3, PlayScene.instance.hero.level, 400, 370, 2, 1},
                        {3, PlayScene.instance.hero.level, 220, 450, 2, 1},
                        {3, PlayScene.instance.hero.level, 240, 510, 2, 1},
                        {3, PlayScene.instance.hero.level, 60, 430, 2, 1},
                        {3, PlayScene.instance.hero.level, 80, 580, 2, 1}
                    };
                    for (byte i = 0; i < data.length; i++) 
                    {
                        int type = data[i][0];
                        int level = data[i][1];
                        int x = data[i][2];
                        int y = data[i][3];
                        int direction = data[i][4];
                        // Stage 27 has the last table; its rows are spawned in order, and the
                        // switch ends after it.
                        PlayScene.instance.enemies.spawn(type, level, x, y, direction, null);
                    }
                    break;
            }
    }
}
