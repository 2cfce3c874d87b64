/*
 * Runs up to four parallel HTTP request slots against the account server and related servers, and
 * hands each reply to the game module that owns its request type. Callers queue work with
 * submitRequest, which claims an idle slot and stores a request type plus a query string.
 * processResponses, called repeatedly, sends queued slots, collects finished replies and expires
 * stalled ones. The parallel arrays requestTypes, pendingData, busy and lastSendTime are indexed
 * by slot and are the only state the two methods share. For some request types, a timeout moves to
 * the next address in ServerConfig.passportUrls, and the index of the address that answers is
 * saved to storage.
 */
package valneRen.conn;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseIO;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.ExtAPI;
import scriptAPI.extAPI.GoogleInApp;
import scriptAPI.extAPI.TencentYsdkAPI;

import valneRen.PageMain;
import valneRen.ServerConfig;
import valneRen.data.PlayerData2;
import valneRen.data.TextRes;
import valneRen.game.AppLauncher;
import valneRen.game.ArenaState;
import valneRen.game.ArmyHandler;
import valneRen.game.BindHandler;
import valneRen.game.ChannelInfo;
import valneRen.game.DrawUtil;
import valneRen.game.GameCache;
import valneRen.game.GameConfig;
import valneRen.game.GameLayout;
import valneRen.game.GamePages.LoginState;
import valneRen.game.GamePages.PayChannel2910;
import valneRen.game.GamePages.PayChannel6400;
import valneRen.game.GamePages.PayChannel8102;
import valneRen.game.GamePages.Type16Page;
import valneRen.game.GamePages.Type20Page;
import valneRen.game.UserAgreementScreen;
import valneRen.gameHD.FirstMenuPage;
import valneRen.gameHD.GameHdPage;
import valneRen.gameHD.ArenaPages.ArenaTopListWidget;
import app.ui.view.ViewUtil.TextLayout;
import valneRen.game.internal.model.ViewState;

/**
 * 账号中心的Http请求通道
 */
public class PassportConnector {
	public static String sessionToken = "";
	public static String userName = "";
	public static String passportSuffix = "";
	public static String lastUrl = "";
	/**
	 * Per-slot time of the last send, taken from BaseUtil.getCurTime and compared with
	 * timeoutMillis to find a stalled request.
	 */
	public static long[] lastSendTime = {0,0,0,0};
	/**
	 * Working copy of ServerConfig.passportUrls used while failing over; addresses already tried
	 * are set to null. It is null when no failover is in progress and is reset after any reply.
	 */
	public static String[] tempUrls;
	/**
	 * Position in tempUrls of the address now held in ServerConfig.passportUrl. It starts at 0, so
	 * the first timeout marks the first address as tried.
	 */
	public static int tempUrlIndex;
	/**
	 * BaseIO connection keys, one per slot; slot i always uses passportKeys[i]. Its length of four
	 * sets the slot count, and every other per-slot array must be at least this long.
	 */
	public static final String[] passportKeys = new String[]{"passport1","passport2","passport3","passport4"};
	/**
	 * Request type per slot, which chooses both the base URL and the reply handler. It is stored
	 * as a byte, so only types from -128 to 127 survive; -1 marks a slot never used.
	 */
	public static byte[] requestTypes = {-1,-1,-1,-1};
	/**
	 * Query string appended to the base URL. A non-null value means the slot is claimed; it is
	 * cleared when a reply arrives or when the request is finally dropped.
	 */
	public static String[] pendingData = new String[4];
	/**
	 * True from the moment a slot's request is sent until its reply arrives or it times out.
	 */
	public static boolean[] busy = {false,false,false,false};
	/**
	 * A busy slot with no reply after 30,000 ms of getCurTime is closed and either retried or
	 * dropped.
	 */
	public static long timeoutMillis = 30*1000;

	/**
	 * Each call takes every slot through three stages in order: send if queued, handle a reply if
	 * one is ready, then expire it if it has waited too long. A request sent in this call is
	 * already checked for a reply in the same pass.
	 */
	public static void processResponses() {
		// Taken once and used only to stamp sends; the timeout test below reads the clock again.
		long now = BaseUtil.getCurTime();

		for (int i = 0; i < passportKeys.length; i++) {
			// A slot is sent only when it is claimed and not in flight. After a failover timeout,
			// busy is false but pendingData is kept, so the next call resends the same query to
			// the new ServerConfig.passportUrl.
			if (!busy[i] && pendingData[i] != null) {
				String baseUrl = ServerConfig.passportUrl;
				// The base URL is chosen by type range, highest first: 110 and up use type110Url,
				// 101 to 109 use type101Url, and 91 to 99 use resourceUrl except 92. For example,
				// 103 goes to type101Url, 91 to resourceUrl, and 50 stays on passportUrl.
				if (requestTypes[i] >= 110) {
					baseUrl = ServerConfig.type110Url;
				} else if (requestTypes[i] > 100) {
					baseUrl = ServerConfig.type101Url;
				} else if (requestTypes[i] > 90) {
					if (requestTypes[i] == 92) {
						baseUrl = ServerConfig.type92Url;
					} else {
						baseUrl = ServerConfig.resourceUrl;
					}
				} else if (requestTypes[i] == 12) {
					if (ChannelInfo.getChannelId().startsWith("02003")) {
						baseUrl = PayChannel2910.chargeUrl;
					}
				}

				// The full URL is the chosen base URL followed directly by the slot's query
				// string.
				BaseIO.openHttp(passportKeys[i], TextLayout.builder(baseUrl).append(pendingData[i]).toString(), null, ServerConfig.httpProperties());

				lastSendTime[i] = now;
				busy[i] = true;
			}

			// Polled on every call whether or not the slot is busy.
			if (BaseIO.checkRespData(passportKeys[i])) {
				// The slot is freed before the reply is handled, so a handler may queue a
				// follow-up request through submitRequest, which can reuse this slot.
				busy[i] = false;
				pendingData[i] = null;

				String response = BaseUtil.toString(BaseIO.pollRespData(passportKeys[i]));
				// Replies are text with fields split by backticks and rows split by newlines. The
				// chain below picks the handler by the slot's request type.
				if (requestTypes[i] == 0) {
					ArmyHandler.handleType0(response);
				} else if (requestTypes[i] == 1) {
					ArmyHandler.handleType1(response);
				} else if (requestTypes[i] == 2) {
					ArmyHandler.handleType2(response);
				} else if (requestTypes[i] == 4) {
					ArmyHandler.handleType4(response);
				} else if (requestTypes[i] == 25) {
					ArmyHandler.handleType25(response);
				} else if (requestTypes[i] == 3) {
					ArmyHandler.handleType3(response);
				} else if (requestTypes[i] == 5) {
					ArmyHandler.handleType5(response);
				} else if (requestTypes[i] == 6) {
					ArmyHandler.handleType6(response);
				} else if (requestTypes[i] == 7) {
					ArmyHandler.handleType7(response);
				} else if (requestTypes[i] == 8) {
					ArmyHandler.handleType8(response);
				} else if (requestTypes[i] == 10) {
					ArmyHandler.handleType10(response);
				} else if (requestTypes[i] == 9) {
					ArmyHandler.handleType9(response);
				} else if (requestTypes[i] == 18) {
					ArmyHandler.handleType18(response);
				} else if (requestTypes[i] == 19) {
					ArmyHandler.handleType19(response);
				} else if (requestTypes[i] == 30) {
					ArmyHandler.handleType30(response);
				} else if (requestTypes[i] == 29) {
					GameCache.type29Time = 0;
					GameCache.type29Time = BaseUtil.getCurTime();
					// A reply of exactly "-1" carries no data; otherwise the second field is
					// passed to PlayerData2.update.
					if (!response.equals("-1")) {
						String[] fields = ExtAPI.split(response, "`");
						if (fields.length >= 2) {
							PlayerData2.update(fields[1]);
						}
					}
				} else if (requestTypes[i] == 31) {
					BaseUtil.getCurTime();
					GameCache.type31Data = response;
				} else if (requestTypes[i] == 32) {
					BaseUtil.getCurTime();
					GameCache.type32Data = response;
				} else {
					int n;
					// Types 35, 36 and 38 fill one of three agreement entries. The four arrays are
					// allocated together the first time and then reused.
					if (requestTypes[i] == 35 || requestTypes[i] == 36 || requestTypes[i] == 38) {
						String[] fields;
						if (UserAgreementScreen.protocolUrls == null) {
							UserAgreementScreen.protocolUrls = new String[3];
							UserAgreementScreen.protocolChannels = new String[3];
							UserAgreementScreen.protocolPaths = new String[3];
							UserAgreementScreen.protocolMinVersions = new int[3];
						}

						fields = ExtAPI.split(response, "`");
						n = fields.length;
						// A reply needs at least four fields, or retryState is set to 0 and
						// nothing is stored. Field 3 is split on "=": "path=12" gives key "path"
						// and value 12, "path" alone gives value 0, and a non-numeric value also
						// gives 0.
						if (n >= 4) {
							UserAgreementScreen.retryState = 1;
							String primaryText = fields[1];
							String secondaryText = fields[2];
							String[] param = ExtAPI.split(fields[3], "=");
							String paramKey = "";
							int paramValue = 0;
							if (param.length > 0) {
								paramKey = param[0];
								String valueText = param.length > 1 ? param[1] : "";
								if (BaseUtil.isDigital(valueText)) {
									paramValue = BaseUtil.intValue(valueText);
								}
							}

							// Only the first field that passes the prefix test is used. Its first
							// four characters are dropped, and the rest is split on "&" into
							// channel-id prefixes before the loop stops.
							for (int j = 0; j < n; ++j) {
								String field = fields[j];
								if (field.startsWith("")) {
									String channelId = ChannelInfo.getChannelId();
									field = field.substring(4);
									String[] prefixes = ExtAPI.split(field, "&");
									boolean matched = false;
									if (prefixes != null) {
										for (int k = 0; k < prefixes.length; ++k) {
											String prefix = prefixes[k];
											if (prefix != null && channelId.startsWith(prefix)) {
												matched = true;
												break;
											}
										}
									}

									// the value only applies to the listed channels
									if (!matched) {
										paramValue = 0;
									}
									break;
								}
							}

							// The request type's position in UserAgreementScreen.protocolTypes
							// chooses the entry; a type not listed there is parsed but not stored.
							int index = BaseMath.isContains(requestTypes[i], UserAgreementScreen.protocolTypes);
							if (index >= 0) {
								UserAgreementScreen.protocolUrls[index] = primaryText;
								UserAgreementScreen.protocolChannels[index] = secondaryText;
								UserAgreementScreen.protocolPaths[index] = paramKey;
								UserAgreementScreen.protocolMinVersions[index] = paramValue;
							}
						} else {
							UserAgreementScreen.retryState = 0;
						}
					} else if (requestTypes[i] == 50) {
						ArenaState.handleType50(response);
					} else if (requestTypes[i] == 61) {
						ArenaState.handleType61(response);
					} else if (requestTypes[i] == 51) {
						ArenaState.handleType51(response);
					} else if (requestTypes[i] == 52) {
						ArenaState.handleType52(response);
					} else if (requestTypes[i] == 54) {
						ArenaState.onType54();
					} else if (requestTypes[i] == 53) {
						ArenaState.onType53();
					} else if (requestTypes[i] == 55) {
						ArenaState.handleType55(response);
					} else if(requestTypes[i] == 56){
						ArenaState.handleType56(response);
					} else if (requestTypes[i] == 57) {
						// Type 57 is a page of notices. A first field holding a negative number is
						// an error, and the second field, if present, is shown as the message.
						ArenaState.noticeLoading = false;
						String[] head = ExtAPI.split(response, "`");
						if (head[0].startsWith("-") && BaseUtil.intValue(head[0]) < 0) {
							DrawUtil.showMessage(head.length > 1 ? head[1] : TextRes.get(314, "di_提示其他错误", null));
							// Status 24 is excluded from onNoticeError.
							if (PageMain.getStatus() != 24) {
								ArenaState.onNoticeError();
							}
						} else {
							// The last line holds paging data: notice count, last page number, a
							// third number, and the current page. Every line before it is one
							// notice.
							String[] lines = ExtAPI.split(response, "\n");
							int lastLine = lines.length - 1;
							String[] pageInfo = ExtAPI.split(lines[lastLine], "`");

							String[] row;
							if (pageInfo.length > 0 && BaseUtil.isDigital(pageInfo[0])) {
								// Clamped at zero so the arrays allocated below can never get a
								// negative size.
								ArenaState.noticeCount = Math.max(0, BaseUtil.intValue(pageInfo[0]));
							}
							if (pageInfo.length > 1 && BaseUtil.isDigital(pageInfo[1])){

								ArenaState.noticeLastPage = BaseUtil.intValue(pageInfo[1]);
							}
							if (pageInfo.length > 2 && BaseUtil.isDigital(pageInfo[2])){
								BaseUtil.intValue(pageInfo[2]);
							}
							if (pageInfo.length > 3 && BaseUtil.isDigital(pageInfo[3])) {
								ArenaState.noticePage = BaseUtil.intValue(pageInfo[3]);
							}
							ArenaState.noticeTotal = ArenaState.noticeCount;

							// The arrays are allocated only once, sized by the count in the first
							// page that arrives, and later pages write into them. This is why
							// every row index is checked with isNoticeSlot.
							if (ArenaState.noticeTitles == null || ArenaState.noticeLinks == null) {
								ArenaState.noticeTitles = new String[ArenaState.noticeCount];
								ArenaState.noticeIds = new int[ArenaState.noticeCount];
								ArenaState.noticeContents = new String[ArenaState.noticeCount];
								ArenaState.noticeTimes = new String[ArenaState.noticeCount];
								ArenaState.noticeLinks = new String[ArenaState.noticeCount];
								ArenaState.noticeExtras = new String[ArenaState.noticeCount];
								ArenaState.noticeFlags = new byte[ArenaState.noticeCount];
								int slot = 0;
								while (true) {
									if (slot >= ArenaState.noticeCount) {
										break;
									}
									ArenaState.noticeTitles[slot] = "";
									ArenaState.noticeIds[slot] = 0;
									ArenaState.noticeContents[slot] = "";
									ArenaState.noticeTimes[slot] = "";
									ArenaState.noticeLinks[slot] = "";
									ArenaState.noticeFlags[slot] = 0;
									++slot;
								}
							}

							for (n = 0; n < lastLine; ++n) {
								row = ExtAPI.split(lines[n], "`");
								// TextLayout.pageIndex turns the page number and row number into a
								// slot in the notice arrays. Rows whose slot falls outside the
								// arrays are skipped.
								ArenaState.noticeIndex = TextLayout.pageIndex(ArenaState.noticePage, 1, 10, n);
								if (!isNoticeSlot(ArenaState.noticeIndex)) {
									continue;
								}
								// A row needs six fields; shorter rows blank their slot. The id
								// and flag are only overwritten when their fields are all digits,
								// so a non-numeric id keeps the slot's previous value.
								if ((row.length > 5)) {
									ArenaState.noticeTitles[ArenaState.noticeIndex] = row[0];
									if (BaseUtil.isDigital(row[1])) {
										ArenaState.noticeIds[ArenaState.noticeIndex] = BaseUtil.intValue(row[1]);
									}
									ArenaState.noticeContents[ArenaState.noticeIndex] = row[2];
									ArenaState.noticeTimes[ArenaState.noticeIndex] = row[3];
									ArenaState.noticeLinks[ArenaState.noticeIndex] = row[4];
									if (BaseUtil.isDigital(row[5])) {
										ArenaState.noticeFlags[ArenaState.noticeIndex] = (byte) BaseUtil.intValue(row[5]);
									}
								} else {
									ArenaState.noticeTitles[ArenaState.noticeIndex] = "";
									ArenaState.noticeIds[ArenaState.noticeIndex] = 0;
									ArenaState.noticeContents[ArenaState.noticeIndex] = "";
									ArenaState.noticeTimes[ArenaState.noticeIndex] = "";
									ArenaState.noticeLinks[ArenaState.noticeIndex] = "";
									ArenaState.noticeFlags[ArenaState.noticeIndex] = 0;
								}
							}

							// On status 24 the list widget is rebuilt with one item per notice
							// slot, each two font lines plus 11 pixels tall. For example, with
							// fontHeight 20 and scale(12) giving 12, the list starts 20 pixels in
							// and 77 pixels down, and is 60 narrower and 87 shorter than
							// contentRect.
							if (PageMain.getStatus() == 24) {
								GameLayout.selectedIndex = -1;
								GameLayout.scrollState = 0;
								GameLayout.pressedIndex = -1;
								GameLayout.dragging = false;
								n = DrawUtil.scale(12);
								int fontHeight = BasePaint.getFontHeight();
								short[] listRect = new short[]{(short) (GameLayout.contentRect[0] + 2*10), (short) (GameLayout.contentRect[1] + n + 5 + fontHeight * (5 - 2)), (short) (GameLayout.contentRect[2] - 60), (short) (GameLayout.contentRect[3] - n - 5 - fontHeight * (5 - 2) - 10)};
								ArenaTopListWidget.remove("Game_annoice");
								ArenaTopListWidget.create("Game_annoice", listRect);
								for (int item = 0; item < ArenaState.noticeTitles.length; item++) {
									ArenaTopListWidget.addItem("Game_annoice",
											(fontHeight * 2) + 6 + 5);
								}
								ArenaTopListWidget.select("Game_annoice",0);
								DrawUtil.loading = false;
								// load the next page until the last one is reached
								if ((ArenaState.noticePage > 0) && (ArenaState.noticePage != ArenaState.noticeLastPage)) {
									ArenaState.requestNoticePage(ArenaState.noticePage + 1);
								}
							} else if (PageMain.getStatus() == 84) {
								if (ArenaState.noticePage == 1) {
									GameHdPage.initPaging();
									FirstMenuPage.networkRequestPending = true;
									DrawUtil.loading = false;
								}
							} else if (BaseExt.getCurPatForm() == 3
									|| BaseExt.getCurPatForm() == 3) {
								if (ArenaState.noticePage == 1) {
									GameHdPage.initPaging();
								}
							} else if ((GameHdPage.pageStep == 12)
									&& (ArenaState.noticePage == 1)) {
								GameHdPage.initPaging();
							}
						}
					} else if (requestTypes[i] == 58) {
						ArenaState.handleType58(response);
					} else if (requestTypes[i] == 59) {
						ArenaState.handleType59(response);
					}else if (requestTypes[i] == 60) {
						// Type 60 clears the special entry first, so a reply without a matching
						// row removes any earlier value. The first row whose second field is "999"
						// and that has at least four fields supplies the name and value.
						ArenaState.type60Time = 0;
						ArenaState.type60Time = BaseUtil.getCurTime();
						ArenaState.specialEntryName = null;
						ArenaState.specialEntryValue = null;
						String[] head = ExtAPI.split(response, "`");
						if (!(head[0].startsWith("-") && BaseUtil.intValue(head[0]) < 0)) {
							String[] lines = ExtAPI.split(response, "\n");

							for (String line : lines) {
								String[] row = ExtAPI.split(line, "`");
								if (row.length > 3 && row[1].equals("999")) {
									ArenaState.specialEntryName = row[2];
									ArenaState.specialEntryValue = row[3];
									break;
								}
							}
						}
					} else if (requestTypes[i] == 11) {
						// Type 11 is the product list for the shop. An error code shows text 1761
						// when the language is English or the reply has no message, and the
						// reply's own message otherwise.
						AppLauncher.loading = false;
						String[] head = ExtAPI.split(response, "`");
						String code = head[0];
						if (code.startsWith("-") && BaseUtil.intValue(code) < 0) {
							DrawUtil.showMessage(ArenaState.isEnglish() || head.length < 2 ? TextRes.get(1761, "", null) : head[1]);
						} else {
							String[] lines = ExtAPI.split(response, "\n", false);
							n = lines.length;
							// An empty first line is treated as no products: the raw reply is
							// printed and text 1761 is shown.
							if (n > 0 && !lines[0].equals("")) {
								if (!"".equals(ArenaState.resChannelName)) {
									BaseRes.addHttpResChannel(ServerConfig.resourceUrl, ArenaState.resChannelName, 5120);
								}

								// the last line is not a product
								--n;
								AppLauncher.productNames = new String[n];
								AppLauncher.productIds = new int[n];
								AppLauncher.productPrices = new String[n];
								AppLauncher.productSkus = new String[n];
								AppLauncher.productDescs = new String[n];
								AppLauncher.payTypes = new int[n];

								// Each row has name, id, price and pay type, then either just a
								// description or a SKU and a description. For example,
								// "Gem`7`6.00`3301`Pack" has five columns, which gives an empty
								// SKU and the description "Pack".
								for (int line = 0; (line < n); ++line) {
									String[] cols = ExtAPI.split(lines[line], "`", false);
									AppLauncher.productNames[line] = cols[0];
									AppLauncher.productIds[line] = BaseUtil.intValue(cols[1]);
									AppLauncher.productPrices[line] = cols[2];
									AppLauncher.payTypes[line] = BaseUtil.intValue(cols[3]);
									if (cols.length <= 5) {
										AppLauncher.productSkus[line] = "";
										AppLauncher.productDescs[line] = cols.length > 4 ? cols[4] : "";
									} else {
										AppLauncher.productSkus[line] = cols[4];
										AppLauncher.productDescs[line] = cols[5];
									}
								}

								// The footer line must have at least two fields, text and title.
								String[] footer = ExtAPI.split(lines[n], "`");
								AppLauncher.footerText = footer[0];
								AppLauncher.footerTitle = footer[1];
								// The cache arrays are created once, sized by the first product
								// list, and -1 marks a free slot.
								if (AppLauncher.cachedIds == null) {
									AppLauncher.cachedIds = new int[AppLauncher.productIds.length];
									AppLauncher.cachedData = new byte[AppLauncher.productIds.length][];

									for (int slot = 0; (slot < AppLauncher.cachedIds.length); ++slot) {
										AppLauncher.cachedIds[slot] = -1;
									}
								}

								// give every product id a cache slot, growing the cache when no slot is free
								for (int product = 0; product < AppLauncher.productIds.length; ++product) {
									// Ids already cached keep their slot and data. For example, a
									// cache of [5,-1] and products [5,7,9] gives [5,7,9]: 7 takes
									// the free slot and 9 is appended, and both start with null
									// data.
									if (BaseMath.isContains(AppLauncher.productIds[product], AppLauncher.cachedIds) == -1) {
										int freeSlot = BaseMath.isContains(-1, AppLauncher.cachedIds);
										if (freeSlot < 0) {
											int[] oldIds = AppLauncher.cachedIds;
											byte[][] oldData = AppLauncher.cachedData;
											AppLauncher.cachedIds = new int[oldIds.length + 1];
											AppLauncher.cachedData = new byte[oldIds.length + 1][];

											for (int slot = 0; slot < oldIds.length; ++slot) {
												AppLauncher.cachedIds[slot] = oldIds[slot];
												AppLauncher.cachedData[slot] = oldData[slot];
											}

											AppLauncher.cachedIds[AppLauncher.cachedIds.length - 1] = AppLauncher.productIds[product];
											AppLauncher.cachedData[AppLauncher.cachedData.length - 1] = null;
										} else {
											AppLauncher.cachedIds[freeSlot] = AppLauncher.productIds[product];
											AppLauncher.cachedData[freeSlot] = null;
										}
									}
								}
								AppLauncher.onProductsLoaded();
							} else {
								BaseUtil.println(response);
								DrawUtil.showMessage(TextRes.get(1761, "", null));
							}

							// A SKU such as "gp_1#ext" sends "gp_1" to GoogleInApp and keeps "ext"
							// in productSkus. A SKU without "#", or starting with it, leaves a
							// null entry in the list given to GoogleInApp. This step also runs
							// with a list kept from an earlier reply.
							if (AppLauncher.productSkus != null && AppLauncher.productSkus.length > 0) {
								String[] skus = new String[AppLauncher.productSkus.length];

								for (int product = 0; product < AppLauncher.productSkus.length; ++product) {
									if (AppLauncher.productSkus[product].indexOf("#") > 0) {
										skus[product] = AppLauncher.productSkus[product].substring(0, AppLauncher.productSkus[product].indexOf("#"));
										AppLauncher.productSkus[product] = AppLauncher.productSkus[product].substring(AppLauncher.productSkus[product].indexOf("#") + 1);
									}
								}
								GoogleInApp.setProdution(skus);
							}

						}
					} else if (requestTypes[i] == 12) {
						AppLauncher.handleType12(response);
					} else if (requestTypes[i] == 13) {
						AppLauncher.handleType13(response);
					} else if (requestTypes[i] == 16) {
						Type16Page.handleResponse(response);
					} else if (requestTypes[i] == 20) {
						Type20Page.handleResponse(response);
					} else if (requestTypes[i] == 14) {
						// type 14 needs no handling
					} else if (requestTypes[i] == 15) {
						PageMain.reqSaveDeciveTokenResult(response);
					} else if (requestTypes[i] == 21) {
						PageMain.wpReqSaveDeciveTokenResult(response);
					} else if (requestTypes[i] == 17) {
						// Type 17 returns the payment address for the selected product, and
						// chargeUrl is cleared first. A chargeState of -1 suppresses the loading
						// change and all error messages.
						AppLauncher.chargeUrl = "";
						if (AppLauncher.chargeState != -1) {
							DrawUtil.loading = false;
						}

						String[] fields = ExtAPI.split(response, "`");
						// Only a reply of exactly two fields is accepted; anything else shows a
						// retry tip and sets chargeState to 0. A negative code keeps chargeState
						// unchanged.
						if (fields.length != 2) {
							if (AppLauncher.chargeState != -1) {
								if (ArenaState.isEnglish()) {
									DrawUtil.showTip("charge error, please repeat!", 1);
								} else {
									DrawUtil.showTip("获取充值地址异常，请稍后重试！", 1);
								}
							}
							AppLauncher.chargeState = 0;
						} else if (fields[0].startsWith("-") && BaseUtil.intValue(fields[0]) < 0) {
							if (AppLauncher.chargeState != -1) {
								if (ArenaState.isEnglish()) {
									DrawUtil.showTip("charge error, please repeat!", 1);
								} else {
									DrawUtil.showMessage(fields[1]);
								}
							}
						} else {
							// The follow-up depends on the pay type of
							// AppLauncher.selectedProduct, which must be a valid index into
							// payTypes. Most types store the address where their channel reads it,
							// clear the pending order and set payStep to 3. Types 6400 to 6402
							// instead set a pay mode from 1 to 3 and start payment with payStep 1.
							AppLauncher.chargeUrl = fields[1];
							if (AppLauncher.payTypes != null) {
								if(AppLauncher.payTypes[AppLauncher.selectedProduct] == 6400) {
									PayChannel6400.payMode = 1;
									AppLauncher.startPay(AppLauncher.selectedProduct);
									AppLauncher.payStep = 1;
								}else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 1101) {
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 6401) {
									PayChannel6400.payMode = 2;
									AppLauncher.startPay(AppLauncher.selectedProduct);
									AppLauncher.payStep = 1;
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 6402) {
									PayChannel6400.payMode = 3;
									AppLauncher.startPay(AppLauncher.selectedProduct);
									AppLauncher.payStep = 1;
								}else if(AppLauncher.payTypes[AppLauncher.selectedProduct] == 2400) {
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 9602) {
									ViewState.chargeUrl = AppLauncher.chargeUrl;
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 5103
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 0
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 5104){
									TencentYsdkAPI.setRubyUrl(AppLauncher.chargeUrl);
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 1700) {
									LoginState.chargeUrl = AppLauncher.chargeUrl;
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 321) {
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 2910
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 2911
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 2912) {
									PayChannel2910.chargeUrl = AppLauncher.chargeUrl;
									// order id: time, sign key and a random number, at most 35 characters
									String time = "" + BaseUtil.getCurTime() + "";
									String signKey = ArenaState.signKey;
									String orderId = TextLayout.concat(TextLayout.concat(time, signKey), "" + BaseMath.getRandam(100));
									if(orderId.length()>35){
										orderId=orderId.substring(0, 35);
									}
									AppLauncher.submitOrder(orderId);
								}else if(AppLauncher.payTypes[AppLauncher.selectedProduct] == 8102
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 9001){
									PayChannel8102.chargeUrl = AppLauncher.chargeUrl;
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								}else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 8020) {
									AppLauncher.pendingOrder = null;
									AppLauncher.payStep = 3;
									AppLauncher.clearOrder();
								} else if (AppLauncher.payTypes[AppLauncher.selectedProduct] == 3301 || AppLauncher.payTypes[AppLauncher.selectedProduct] == 3302
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 3303 || AppLauncher.payTypes[AppLauncher.selectedProduct] == 3304
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 3305 || AppLauncher.payTypes[AppLauncher.selectedProduct] == 3306
										|| AppLauncher.payTypes[AppLauncher.selectedProduct] == 3307 || AppLauncher.payTypes[AppLauncher.selectedProduct] == 3308) {
									AppLauncher.payWithGoogle();
								}
							}
							// chargeState 3 also hands the address to GoogleInApp, whatever the
							// pay type did above.
							if (AppLauncher.chargeState == 3) {
								GoogleInApp.LoginAndRubySuccess(AppLauncher.chargeUrl);
							}
						}
					} else if (requestTypes[i] == 91) {
						// Type 91 keeps the fields after the first four as extra entries. For
						// example, 7 fields give 3 entries, while "-1" or four or fewer fields
						// give an empty array.
						if (response.equals("-1")) {
							GameConfig.extraEntries = new String[0];
						} else {
							String[] fields = ExtAPI.split(response, "`");
							n = fields.length;
							if (n > 4) {
								GameConfig.extraEntries = new String[n - 4];

								for (int entry = 0; entry < n - 4; ++entry) {
									GameConfig.extraEntries[entry] = fields[entry + 4];
								}
							} else {
								GameConfig.extraEntries = new String[0];
							}
						}
					} else if (requestTypes[i] == 92) {
						ArmyHandler.handleType92(response);
					} else if (requestTypes[i] == 101) {
						// GameConfig.mode decides whether ArenaState or ArmyHandler parses type
						// 101.
						if (GameConfig.mode == 1) {
							ArenaState.handleType101(response);
						} else {
							ArmyHandler.handleType101(response);
						}
					} else if (requestTypes[i] == 102) {
						ArmyHandler.handleType102(response);
					} else if (requestTypes[i] == 103) {
						ArmyHandler.handleType103(response);
					} else if (requestTypes[i] == 110) {
						ArmyHandler.onType110();
					} else if (requestTypes[i] == 111) {
						ArmyHandler.type111Data = null;
					} else if (requestTypes[i] == 112) {
						ArmyHandler.refreshState();
					} else if (requestTypes[i] == 113) {
						ArmyHandler.onType113();
					} else if (requestTypes[i] == 114) {
						ArmyHandler.refreshState();
					} else if (requestTypes[i] == 115) {
						ArmyHandler.handleType115(response);
					} else if (requestTypes[i] == 116) {
						ArmyHandler.onType116();
					} else if (requestTypes[i] == 39) {
						// Type 39 needs a numeric first field and a second field. Code 1 with a
						// third field of 1 opens the bind flow; code 1 otherwise shows text 3142,
						// and any other code shows the reply's message. The loading flag is
						// cleared in every case.
						String[] fields = ExtAPI.split(response, "`");
						String message;
						if ((fields != null) && (fields.length > 1) && BaseUtil.isDigital(fields[0])) {
							if (BaseUtil.intValue(fields[0]) == 1) {
								message = fields[1];
								if ((fields.length > 2) && BaseUtil.intValue(fields[2]) == 1) {
									BindHandler.bindStep = 1;
									BindHandler.open(1, false, false);
								} else {
									message = TextRes.get(3142, "", null);
									DrawUtil.showText(message);
								}
							} else {
								message = fields[1];
								DrawUtil.showText(message);
							}
						}

						DrawUtil.loading = false;
					} else if (requestTypes[i] == 40) {
						// Type 40 sets bindDone on code 1 and shows the reply's message for any
						// other numeric code.
						String[] fields = ExtAPI.split(response, "`");
						if ((fields != null) && (fields.length > 1) && BaseUtil.isDigital(fields[0])) {
							n = BaseUtil.intValue(fields[0]);
							String message = fields[1];
							if (n == 1) {
								BindHandler.bindDone = true;
							} else {
								DrawUtil.showText(message);
							}
						}

						DrawUtil.loading = false;
					} else if (requestTypes[i] == 41 || requestTypes[i] == 42 || requestTypes[i] == 43) {
						BindHandler.handleResponse(requestTypes[i], response);
					}
				}

				// remember which passport server answered
				if (tempUrls != null) {
					// The record holds the channel id followed by tempUrlIndex as one byte, and is
					// written as record 1 of the "tempPassportUrl" store.
					BaseIO.openDos("tempPassportUrl");
					BaseIO.writeUTF("tempPassportUrl", ChannelInfo.getChannelId());
					BaseIO.writeByte("tempPassportUrl", (byte)tempUrlIndex);
					byte[] record = BaseIO.dos2DataArray("tempPassportUrl");
					BaseIO.closeDos("tempPassportUrl");
					BaseIO.openRms("tempPassportUrl");
					BaseIO.setRecord("tempPassportUrl", 1, record);
					BaseIO.closeRms("tempPassportUrl");
				}

				// Any reply ends a failover, so the next timeout starts again from a fresh copy of
				// the address list.
				tempUrls = null;
			}

			// Uses a fresh clock reading, so a request sent in this same call is not treated as
			// expired.
			if (busy[i] && BaseUtil.getCurTime() - lastSendTime[i] >= timeoutMillis) {
				BaseIO.closeHttp(passportKeys[i]);
				boolean noUrlLeft = true;
				// for these request types, retry with the next passport server address
				if (requestTypes[i] == 0 || requestTypes[i] == 50 || requestTypes[i] == 1 || requestTypes[i] == 51) {
					if (tempUrls == null) {
						tempUrls = new String[ServerConfig.passportUrls.length];

						for (int k = 0; k < ServerConfig.passportUrls.length; ++k) {
							tempUrls[k] = ServerConfig.passportUrls[k];
						}
					}

					tempUrls[tempUrlIndex] = null;

					int k;
					for (k = 0; k < tempUrls.length; ++k) {
						if (tempUrls[k] != null) {
							tempUrlIndex = k;
							ServerConfig.passportUrl = tempUrls[k];
							noUrlLeft = false;
							break;
						}
					}

					if (noUrlLeft) {
						tempUrls = null;
						busy[i] = false;
						pendingData[i] = null;
					} else {
						// pendingData is kept, so the next processResponses call resends this
						// query to the newly chosen address.
						busy[i] = false;
					}
				} else {
					busy[i] = false;
					pendingData[i] = null;
				}
			}
		}

	}

	/**
	 * Guards writes into the notice arrays, whose lengths come from the count in the first notice
	 * page received; the index must be below the length of each array it checks.
	 */
	private static boolean isNoticeSlot(int index) {
		return index >= 0
				&& index < ArenaState.noticeTitles.length
				&& index < ArenaState.noticeIds.length
				&& index < ArenaState.noticeContents.length
				&& index < ArenaState.noticeTimes.length
				&& index < ArenaState.noticeLinks.length
				&& index < ArenaState.noticeFlags.length;
	}

	/**
	 * Closes each slot's connection but leaves busy and pendingData as they are, so a busy slot
	 * still waits for processResponses to time it out.
	 */
	public static void closeAllHttp() {
		for (int i = 0; i < passportKeys.length; i++) {
			BaseIO.closeHttp(passportKeys[i]);
		}

	}

	/**
	 * Claims the first slot that is neither in flight nor queued and returns false when all four
	 * are taken, in which case nothing is queued. The type is cast to a byte, so 130 would be
	 * stored as -126. handleId becomes the query string appended to the base URL, and nothing is
	 * sent until the next processResponses call.
	 */
	public static boolean submitRequest(int requestType, String handleId) {
		for (int i = 0; i < busy.length; i++) {
			if (!busy[i] && pendingData[i] == null) {
				requestTypes[i] = (byte)requestType;
				pendingData[i] = handleId;
				return true;
			}
		}

		return false;
	}
}
